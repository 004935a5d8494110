// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.PaneWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

/** A pane; LoadLayout loads a designer layout into it. */
public class PaneWrapper<T extends Pane> extends NodeWrapper<T> {

    /** Loads /Files/&lt;layoutName&gt;.fxml into this pane, binds the views to the fields of ba's module or class
     *  and wires their events (see LayoutLoader). */
    public void LoadLayout(BA ba, String layoutName) throws Exception {
        LayoutLoader.load(ba, getObject(), layoutName);
    }

    /** Adds a node at (left, top) with the given size (negative width or height = keep the node's own). */
    public void AddNode(Node node, double left, double top, double width, double height) {
        if (node instanceof Region) {
            Region r = (Region) node;
            if (width >= 0) {
                r.setPrefWidth(width);
            }
            if (height >= 0) {
                r.setPrefHeight(height);
            }
        } else if (node instanceof ImageView) {
            ImageView iv = (ImageView) node;
            if (width >= 0) {
                iv.setFitWidth(width);
            }
            if (height >= 0) {
                iv.setFitHeight(height);
            }
        }
        node.setLayoutX(left);
        node.setLayoutY(top);
        getObject().getChildren().add(node);
    }

    /** Any pane (e.g. the RootPane of a Form, a ListView item). */
    public static class ConcretePaneWrapper extends PaneWrapper<Pane> {
    }

    public static class AnchorPaneWrapper extends PaneWrapper<AnchorPane> {
        public void Initialize(BA ba, String eventName) {
            initializeNode(ba, eventName);
        }

        @Override
        protected AnchorPane createNode() {
            return new AnchorPane();
        }
    }
}
