/*
 * Wraps a JavaFX drag event held in a JavaObject so that script-level code can call the event's
 * methods by name. _initialize first sets up the runtime context, which runs the globals setup
 * that empties both fields, and only then stores the event. The event must therefore go through
 * _initialize before acceptTransferModes or _consume is used. Both of those forward by reflection
 * to the wrapped event's method of the same name and return an empty string.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import java.lang.reflect.Method;
import java.util.HashMap;

public class drageventx extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Builds the per-instance runtime context only on the first call. The method table htSubs is
     * static, so it is loaded from the class once and then shared by every later instance.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.drageventx", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        
 
 
    // In shell mode the globals method is invoked reflectively with a null argument; otherwise it
    // is raised as the class_globals event through the context.
    if (BA.isShellModeRuntimeCheck(ba)) {
	   this.getClass().getMethod("_class_globals", drageventx.class).invoke(this, new Object[] {null});
}else {
	   ba.raiseEvent2(null, true, "class_globals", false);
}
    }
public static HashMap<String, Method> htSubs;
    
    public String _initialize(BA _ba,anywheresoftware.b4j.object.JavaObject _event) throws Exception {
innerInitialize(_ba);
// This must come after innerInitialize, because _class_globals replaces _javaobject with an empty
// JavaObject.
_javaobject = _event;
return "";
}
public String  acceptTransferModes(Object _transfermodes) throws Exception{
_javaobject.RunMethod("acceptTransferModes",new Object[]{_transfermodes});
return "";
}
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_javaobject = new anywheresoftware.b4j.object.JavaObject();
return "";
}
public String  _consume() throws Exception{
_javaobject.RunMethod("consume",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
return "";
}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4j.object.JavaObject _javaobject = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}
}
