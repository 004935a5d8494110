// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.AbsObjectWrapper), written from this program's calls.
// Base of every wrapper: holds the wrapped object; initialized = the object is not null.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private T object;
    private Object tag;

    public T getObject() { return object; }
    public void setObject(T o) { object = o; }
    public boolean IsInitialized() { return object != null; }

    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    /** Puts o into the wrapper w and returns w. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object ConvertToWrapper(AbsObjectWrapper w, Object o) {
        w.setObject(o);
        return w;
    }

    @Override
    public String toString() { return String.valueOf(object); }
}
