package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A progress window that is reused for every operation. Each public sub returns at once while
 * _formready is false, so calls made before _initialize or after _close do nothing.
 */
public class clsprogbar extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is made once per instance. The sub table is static, so it is loaded by the first
        // instance only and shared with later ones.
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.clsprogbar", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4j.example.clsprogbar.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4j.objects.Form _progform = null;
public boolean _formready = false;
public int _count = 0;
// views of frmProgBar
public anywheresoftware.b4j.objects.LabelWrapper _lbltitle = null;
public anywheresoftware.b4j.objects.LabelWrapper _lblfile = null;
public anywheresoftware.b4j.objects.LabelWrapper _lblcount = null;
public anywheresoftware.b4j.objects.ProgressIndicatorWrapper.ProgressBarWrapper _pbprogress = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_progform = new anywheresoftware.b4j.objects.Form();
_formready = false;
_count = 0;
_lbltitle = new anywheresoftware.b4j.objects.LabelWrapper();
_lblfile = new anywheresoftware.b4j.objects.LabelWrapper();
_lblcount = new anywheresoftware.b4j.objects.LabelWrapper();
_pbprogress = new anywheresoftware.b4j.objects.ProgressIndicatorWrapper.ProgressBarWrapper();
return "";
}
// Prepares the window for a new operation: title such as "Encrypting File(s):", text such as "In Progress...." or a path.
public String  _initialize(anywheresoftware.b4a.BA _ba,String _title,String _text) throws Exception{
// the same instance serves every operation: a window still open from the last one goes first
_close();
innerInitialize(_ba);
// _formready is set only after the layout is loaded, so the other subs never touch views that have
// not been loaded.
_progform.Initialize(ba,"frmProgBar",420d,140d);
_progform.SetFormStyle("UTILITY");
_progform.setResizable(__c.False);
_progform.setTitle(_title);
_progform.getRootPane().LoadLayout(ba,"frmProgBar");
_formready = __c.True;
_count = 0;
_lbltitle.setText(_title);
_lblfile.setText(_text);
_lblcount.setText("");
setBar(0);
return "";
}
// Shows the window without waiting; determinate = progress values will follow, otherwise the bar runs indeterminate.
public String  _show(anywheresoftware.b4j.objects.Form _owner,boolean _determinate) throws Exception{
// Guards against a window that is not ready: before _initialize, or after _close.
if (_formready == __c.False) { 
if (true) return "";};
if (_owner != null) { 
// An owner that cannot be set is only logged, and the window is then shown without one.
try {
_progform.SetOwner(_owner);
 } 
       catch (Exception e) {
__c.Log("clsprogbar: owner not set: "+e.getMessage());
 };
 };
if (_determinate) { 
setBar(0);
 }else {
// INDETERMINATE_PROGRESS is -1, which makes the bar run without a value.
setBar(javafx.scene.control.ProgressIndicator.INDETERMINATE_PROGRESS);
 };
_progform.Show();
return "";
}
// The file now being processed: shows its path, counts it and restarts the bar.
public String  _set_file(String _path,boolean _determinate) throws Exception{
if (_formready == __c.False) { 
if (true) return "";};
_lblfile.setText(_path);
increment();
if (_determinate) { 
setBar(0);
 }else {
setBar(javafx.scene.control.ProgressIndicator.INDETERMINATE_PROGRESS);
 };
return "";
}
// Advances the counter (also for an item that is skipped, e.g. a folder).
public String  increment() throws Exception{
if (_formready == __c.False) { 
if (true) return "";};
// The count is reset to 0 in _initialize, so the first file shows "Item 1".
_count = (int) (_count+1);
_lblcount.setText("Item "+BA.NumberToString(_count));
return "";
}
// Sets the bar to a fraction 0..1 of the current file.
public String  _update_progress(double _value) throws Exception{
// NaN is dropped here because both comparisons below are false for NaN, so clamping would let it
// through.
if (_formready == __c.False || Double.isNaN(_value)) { 
if (true) return "";};
if (_value < 0) { 
_value = 0;};
if (_value > 1) { 
_value = 1;};
setBar(_value);
return "";
}
// Closes the window (nothing happens when it is not open).
public String  _close() throws Exception{
if (_formready) { 
// The flag is cleared before Close, so a second _close (for example, the one in _initialize) does
// nothing.
_formready = __c.False;
_progform.Close();
 };
return "";
}
// Sets the ProgressBar of the layout, on the JavaFX thread.
private void setBar(final double _value) {
final javafx.scene.control.ProgressIndicator _bar = (javafx.scene.control.ProgressIndicator)(_pbprogress.getObject());
// When the wrapper holds no ProgressBar yet, the value is dropped.
if (_bar == null) { 
return;};
// A JavaFX node may only be changed on the FX thread. From a worker thread the value is posted, so
// it shows a little later and in call order.
if (javafx.application.Platform.isFxApplicationThread()) { 
_bar.setProgress(_value);
 }else {
javafx.application.Platform.runLater(new Runnable() {
@Override
public void run() {
_bar.setProgress(_value);
}
});
 };
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// No sub is dispatched by name here, so every call gets SubNotFound.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
