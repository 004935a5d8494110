// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.ListViewWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ListView;

/** A list view; items may be strings or nodes (a node item is shown as itself). */
public class ListViewWrapper extends NodeWrapper<ListView<Object>> {

    /** A List over the list view's own items: Add / Clear / RemoveAt act on the control. */
    public List getItems() {
        List l = new List();
        l.setObject(getObject().getItems());
        return l;
    }

    /** -1 when nothing is selected. */
    public int getSelectedIndex() {
        return getObject().getSelectionModel().getSelectedIndex();
    }

    /** -1 clears the selection. */
    public void setSelectedIndex(int index) {
        if (index < 0) {
            getObject().getSelectionModel().clearSelection();
        } else {
            getObject().getSelectionModel().select(index);
        }
    }

    public void ScrollTo(int index) {
        getObject().scrollTo(index);
    }
}
