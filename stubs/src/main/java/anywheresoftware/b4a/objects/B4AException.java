// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.objects.B4AException), written from this program's calls.
// Wraps the exception given to Application_Error and returned by LastException.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Throwable> {
    /** The exception's message (its class and text when it has no message). */
    public String getMessage() {
        Throwable t = getObject();
        if (t == null) return "";
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
