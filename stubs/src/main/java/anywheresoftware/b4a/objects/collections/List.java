// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.objects.collections.List), written from this program's calls.
// Wraps any java.util.List; Initialize makes an empty ArrayList.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Comparator;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {

    public void Initialize() { setObject(new ArrayList<Object>()); }

    public void Add(Object item) { getObject().add(item); }

    public void AddAll(List other) { getObject().addAll(other.getObject()); }

    public void Clear() { getObject().clear(); }

    @Override
    public Object Get(int index) { return getObject().get(index); }

    @Override
    public int getSize() { return getObject().size(); }

    public void RemoveAt(int index) { getObject().remove(index); }

    /** Sorts numbers by value and anything else by its text. */
    public void Sort(boolean ascending) {
        Comparator<Object> c = (a, b) -> (a instanceof Number && b instanceof Number)
                ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                : String.valueOf(a).compareTo(String.valueOf(b));
        getObject().sort(ascending ? c : c.reversed());
    }
}
