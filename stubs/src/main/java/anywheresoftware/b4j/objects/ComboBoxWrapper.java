// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.ComboBoxWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ComboBox;

public class ComboBoxWrapper extends NodeWrapper<ComboBox<Object>> {

    /** A List over the combo box's own items: Add / Clear act on the control. */
    public List getItems() {
        List l = new List();
        l.setObject(getObject().getItems());
        return l;
    }

    public Object getValue() {
        return getObject().getValue();
    }

    public void setValue(Object value) {
        getObject().setValue(value);
    }
}
