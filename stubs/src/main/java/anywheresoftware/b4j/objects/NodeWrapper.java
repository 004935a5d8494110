// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.NodeWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

/**
 * Base of the view wrappers. The Tag of a view is kept on the node itself (Node.getUserData()), so a wrapper made
 * later over the same node reads it back.
 */
public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {

    /** Creates the node of a view made in code; the wrappers with Initialize(ba, eventName) override it. */
    protected T createNode() {
        throw new UnsupportedOperationException(getClass().getName() + " cannot be created in code");
    }

    /** Makes the node and wires its events to the subs named eventName_event that exist in ba ("" = no events). */
    protected void initializeNode(BA ba, String eventName) {
        setObject(createNode());
        EventWiring.wire(ba, eventName, this, getObject());
    }

    public void setEnabled(boolean enabled) {
        getObject().setDisable(!enabled);
    }

    public boolean getVisible() {
        return getObject().isVisible();
    }

    public void setVisible(boolean visible) {
        getObject().setVisible(visible);
    }

    public void setId(String id) {
        getObject().setId(id);
    }

    public Object getTag() {
        return getObject().getUserData();
    }

    public void setTag(Object tag) {
        getObject().setUserData(tag);
    }

    public void setStyle(String style) {
        getObject().setStyle(style);
    }

    public void setMouseCursor(Cursor cursor) {
        getObject().setCursor(cursor);
    }

    public void setTooltipText(String text) {
        Node n = getObject();
        if (n instanceof Control) {
            ((Control) n).setTooltip(text == null || text.isEmpty() ? null : new Tooltip(text));
        } else {
            Tooltip.install(n, new Tooltip(text));
        }
    }

    public void RequestFocus() {
        getObject().requestFocus();
    }

    /** Any node. */
    public static class ConcreteNodeWrapper extends NodeWrapper<Node> {
    }

    /** The parameter of the MouseClicked event subs. */
    public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
    }
}
