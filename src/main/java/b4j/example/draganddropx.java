/*
 * Turns JavaFX nodes into file drop targets and forwards each drag as an event on another module's
 * BA. innerInitialize gives each instance its own BA, shares one reflected sub table across all
 * instances, then runs the class globals. _initialize must run before registerDropTarget, because
 * the handlers capture this instance's ba for the drageventx wrappers. moduleBa picks the BA that
 * events are raised on, and makeEvent wraps each JavaFX DragEvent.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class draganddropx extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Filled by the first instance only; later instances reuse the same table instead of
     * reflecting over the class again.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.draganddropx", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode _class_globals is invoked by reflection; otherwise it runs as the
        // class_globals event.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4j.example.draganddropx.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
// TransferMode.COPY_OR_MOVE, handed to drageventx.acceptTransferModes in the DragOver subs
public anywheresoftware.b4j.object.JavaObject _transfermode_copy_or_move = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_transfermode_copy_or_move = new anywheresoftware.b4j.object.JavaObject();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Until this runs, the field holds the empty JavaObject made in _class_globals.
_transfermode_copy_or_move.setObject((Object)(javafx.scene.input.TransferMode.COPY_OR_MOVE));
return "";
}
// Makes the node a drop target for files: raises <prefix>_DragOver(drageventx) and
// <prefix>_DragDropped(drageventx, List of the full paths) on the module (a Class, e.g. main.getObject(), or a class instance).
public String  registerDropTarget(anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _node,Object _module,String _prefix) throws Exception{
// Resolved once, at registration; when no BA is found, the RuntimeException leaves the node
// without handlers.
final BA _target = moduleBa(_module);
// Names are lowercased before raiseEvent: the prefix "imFile" gives "imfile_dragover" and
// "imfile_dragdropped".
final String _overevent = (_prefix+"_DragOver").toLowerCase();
final String _droppedevent = (_prefix+"_DragDropped").toLowerCase();
final BA _myba = ba;
javafx.scene.Node _n = (javafx.scene.Node)(_node.getObject());
_n.addEventHandler(javafx.scene.input.DragEvent.DRAG_OVER,new javafx.event.EventHandler<javafx.scene.input.DragEvent>() {
@Override
public void handle(javafx.scene.input.DragEvent _event) {
// Drags without files raise no event, so nothing accepts a transfer mode for them and JavaFX
// delivers no drop.
if (_event.getDragboard().hasFiles() == false) { 
return;};
try {
// A failing sub is printed, not rethrown, so JavaFX event dispatch goes on.
_target.raiseEvent(_node.getObject(),_overevent,makeEvent(_myba,_event));
 } 
       catch (Exception e) {
BA.printException(e,true);
 };
}
});
_n.addEventHandler(javafx.scene.input.DragEvent.DRAG_DROPPED,new javafx.event.EventHandler<javafx.scene.input.DragEvent>() {
@Override
public void handle(javafx.scene.input.DragEvent _event) {
anywheresoftware.b4a.objects.collections.List _files = null;
boolean _success = false;
_success = false;
try {
_files = new anywheresoftware.b4a.objects.collections.List();
_files.Initialize();
if (_event.getDragboard().hasFiles()) { 
for (java.io.File _f : _event.getDragboard().getFiles()) {
_files.Add((Object)(_f.getAbsolutePath()));
 }
};
_success = _files.getSize() > 0;
// Completion is reported and the event consumed before the module's sub runs; a drop with no files
// is reported as failed and raises nothing.
_event.setDropCompleted(_success);
_event.consume();
if (_success) { 
_target.raiseEvent(_node.getObject(),_droppedevent,makeEvent(_myba,_event),_files);};
 } 
       catch (Exception e) {
BA.printException(e,true);
 };
}
});
return "";
}
// Wraps a JavaFX DragEvent in a drageventx.
private static b4j.example.drageventx makeEvent(BA _ba,javafx.scene.input.DragEvent _event) throws Exception{
b4j.example.drageventx _e = null;
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.setObject((Object)(_event));
_e = new b4j.example.drageventx();
_e._initialize(_ba,_jo);
return _e;
}
// The BA events are raised on: the static "ba" of a module class, or the "ba" of a class instance.
private static BA moduleBa(Object _module) throws Exception{
if (_module instanceof BA) { 
return (BA) _module;};
if (_module instanceof Class) { 
return (BA) ((Class<?>) _module).getField("ba").get(null);};
// getDeclaredField sees only the fields of that exact class, so the loop climbs the superclasses
// to reach an inherited ba, such as this class's own; setAccessible lets a non-public field be
// read.
for (Class<?> _c = _module.getClass(); _c != null; _c = _c.getSuperclass()) {
try {
java.lang.reflect.Field _fld = _c.getDeclaredField("ba");
_fld.setAccessible(true);
return (BA) _fld.get(_module);
 } 
       catch (NoSuchFieldException e) {
 };
 }
;
// Reached when no class in the chain declares ba.
throw new RuntimeException("draganddropx: no BA found for "+BA.ObjectToString(_module));
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Only records the sender; every sub name gets SubNotFound.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
