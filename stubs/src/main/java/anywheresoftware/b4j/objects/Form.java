// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.Form), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Paint;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/** A window: a Stage whose scene root is an AnchorPane (the RootPane, where layouts are loaded). */
public class Form {
    Stage stage;
    private AnchorPane root;
    private boolean shownOnce;

    /** Makes a new Stage with a scene of the given size (negative = the size of the content). */
    public void Initialize(BA ba, String eventName, double width, double height) {
        init(new Stage(), width, height);
    }

    /** Wraps the primary stage given to Application.start. */
    public void initWithStage(BA ba, Stage stage, double width, double height) {
        init(stage, width, height);
    }

    private void init(Stage s, double width, double height) {
        stage = s;
        root = new AnchorPane();
        Scene scene = new Scene(root, width < 0 ? -1 : width, height < 0 ? -1 : height);
        stage.setScene(scene);
        shownOnce = stage.isShowing();
    }

    public PaneWrapper.ConcretePaneWrapper getRootPane() {
        PaneWrapper.ConcretePaneWrapper w = new PaneWrapper.ConcretePaneWrapper();
        w.setObject(root);
        return w;
    }

    public void Show() {
        shownOnce = true;
        stage.show();
        stage.toFront();
    }

    /** Shows the form modally and returns when it is closed. */
    public void ShowAndWait() {
        if (!shownOnce && stage.getModality() == Modality.NONE) {
            try {
                stage.initModality(Modality.APPLICATION_MODAL);
            } catch (IllegalStateException primaryStage) {
                // the primary stage keeps its modality
            }
        }
        shownOnce = true;
        stage.showAndWait();
    }

    public void Close() {
        if (stage != null) {
            stage.close();
        }
    }

    /** Sets the owner window (before the form is first shown; an uninitialized owner is ignored). */
    public void SetOwner(Form owner) {
        if (owner == null || owner.stage == null || owner.stage == stage || shownOnce || stage.getOwner() != null) {
            return;
        }
        try {
            stage.initOwner(owner.stage);
        } catch (IllegalStateException primaryStage) {
            // the primary stage has no owner
        }
    }

    /** "DECORATED", "UNDECORATED", "TRANSPARENT", "UTILITY" or "UNIFIED" (before the form is first shown). */
    public void SetFormStyle(String style) {
        if (!shownOnce) {
            stage.initStyle(StageStyle.valueOf(style.toUpperCase(java.util.Locale.ROOT)));
        }
    }

    public void setTitle(String title) {
        stage.setTitle(title);
    }

    public void setIcon(Image icon) {
        stage.getIcons().setAll(icon);
    }

    public void setResizable(boolean resizable) {
        stage.setResizable(resizable);
    }

    public void setBackColor(Paint color) {
        stage.getScene().setFill(color);
    }
}
