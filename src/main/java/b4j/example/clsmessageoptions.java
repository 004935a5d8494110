/*
 * Runs a modal window where the user edits two subject-and-body email templates, one pair of text
 * areas suffixed mf and one suffixed mk, then saves them. `_initialize` must run first, because it
 * creates the `ba` context and, through `_class_globals`, the wrappers that `_showform` uses.
 * `_showform` loads the layout, fills the text areas from decoded settings, arms a one-shot timer
 * and blocks in `ShowAndWait`. The text-changed handlers enable Apply, and
 * `_btemailmessapply_click` encodes and stores all four texts. The default and reset buttons
 * overwrite one pair at a time.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.util.HashMap;

public class clsmessageoptions extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static method table keyed by sub name; the first instance loads it by reflection, and every
     * later instance reuses it.
     */
    public static HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The context is built only on the first call for this instance, so calling `_initialize`
        // again keeps the same `ba` and sub table.
        if (ba == null) {
            ba = new anywheresoftware.b4j.objects.FxBA("b4j.example", "b4j.example.clsmessageoptions", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode, `_class_globals` is invoked by reflection; otherwise it runs through the
        // `class_globals` event, and either way every field is recreated.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", b4j.example.clsmessageoptions.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }


public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4j.objects.Form _messageform = null;
public anywheresoftware.b4j.objects.Form _ownerform = null;
/**
 * One-shot timer armed by `_showform` with a 200 ms interval; its tick handler is
 * `_applymestimer_tick`.
 */
public anywheresoftware.b4a.objects.Timer _applytimer = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _taemailmesssubmf = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _taemailmessbodymf = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemailmesdefaultmf = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemailmesresetmf = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemailmesdefaultmk = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _taemailmesssubmk = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _taemailmessbodymk = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemailmesresetmk = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemailmesclose = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemailmessapply = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
/**
 * The tick comes 200 ms after the form is opened, so it turns off the Apply state that filling the
 * text areas from settings can set through the text-changed handlers.
 */
public String  _applymestimer_tick() throws Exception{
 // one-shot: stops itself and disables the Apply button
_applytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btemailmessapply.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Shared by the four text-changed handlers, so an edit in any of the four text areas makes Apply
 * available.
 */
public String  _enableapplybutton() throws Exception{
_btemailmessapply.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Closing the form ends the `ShowAndWait` call in `_showform`; unsaved edits are not written.
 */
public String  _btemailmesclose_click() throws Exception{
_messageform.Close();
return "";
}
/**
 * Type 1 selects the message texts; as with any edit, the new values reach the settings only after
 * Apply is clicked.
 */
public String  _btemailmesdefaultmf_click() throws Exception{
_taemailmesssubmf.setText(getDefaultMessage((int) (1),__c.True));
_taemailmessbodymf.setText(getDefaultMessage((int) (1),__c.False));
return "";
}
/**
 * Type 2 selects the member-key texts for the mk pair.
 */
public String  _btemailmesdefaultmk_click() throws Exception{
_taemailmesssubmk.setText(getDefaultMessage((int) (2),__c.True));
_taemailmessbodymk.setText(getDefaultMessage((int) (2),__c.False));
return "";
}
/**
 * Only the text areas are cleared; the stored settings stay until Apply writes the blank values.
 */
public String  _btemailmesresetmf_click() throws Exception{
_taemailmesssubmf.setText("");
_taemailmessbodymf.setText("");
return "";
}
public String  _btemailmesresetmk_click() throws Exception{
_taemailmesssubmk.setText("");
_taemailmessbodymk.setText("");
return "";
}
/**
 * All four values are written on every Apply, whichever one changed, each passed through
 * `_sharedmod.encodeValue` and stored under its own key.
 */
public String  _btemailmessapply_click() throws Exception{
_main.configLib.putSetting("MESSubMF",_sharedmod.encodeValue(_taemailmesssubmf.getText()));
_main.configLib.putSetting("MESBodyMF",_sharedmod.encodeValue(_taemailmessbodymf.getText()));
_main.configLib.putSetting("MESSubMK",_sharedmod.encodeValue(_taemailmesssubmk.getText()));
_main.configLib.putSetting("MESBodyMK",_sharedmod.encodeValue(_taemailmessbodymk.getText()));
// The puts above only stage the values; `saveSettings` persists them, and Apply is disabled again
// until the next edit.
_main.configLib.saveSettings();
_btemailmessapply.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_messageform = new anywheresoftware.b4j.objects.Form();
_ownerform = new anywheresoftware.b4j.objects.Form();
_applytimer = new anywheresoftware.b4a.objects.Timer();
_taemailmesssubmf = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_taemailmessbodymf = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_btemailmesdefaultmf = new anywheresoftware.b4j.objects.ButtonWrapper();
_btemailmesresetmf = new anywheresoftware.b4j.objects.ButtonWrapper();
_btemailmesdefaultmk = new anywheresoftware.b4j.objects.ButtonWrapper();
_taemailmesssubmk = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_taemailmessbodymk = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_btemailmesresetmk = new anywheresoftware.b4j.objects.ButtonWrapper();
_btemailmesclose = new anywheresoftware.b4j.objects.ButtonWrapper();
_btemailmessapply = new anywheresoftware.b4j.objects.ButtonWrapper();
return "";
}
/**
 * Returns a fixed template chosen by type (1 message, 2 member key, 3 test) and by `_subject`; any
 * other type returns "". Example: `(2, True)` gives the member-key subject line, and `(2, False)`
 * gives the multi-paragraph body built with CRLF breaks.
 */
public String  getDefaultMessage(int _type,boolean _subject) throws Exception{
String _out = "";
_out = "";
 // subject = True gives the subject, False the body
if (_subject) { 
switch (_type) {
case 1:
_out = "SecureShare Encrypted Message";
 break;
case 2:
_out = "SecureShare Encrypted Member Key";
 break;
case 3:
_out = "SecureShare - Test message";
 break;
}
;
 } else {
switch (_type) {
case 1:
_out = "Hello,"+__c.CRLF+__c.CRLF+"You have received a SecureShare encrypted message or file as an attachment from a SecureShare user. "+__c.CRLF+__c.CRLF+"Save the above attachment to a location on your computer or device and then open the message or file by dragging it to the decrypt icon or clicking the icon to browse to your save file. You will need the other parties member key imported on your copy of SecrueShare in order to decrypt."+__c.CRLF+__c.CRLF+"PLEASE NOTE: Do not change the name of the file in any way, save as is or the file will not decrypt. DO NOTE open and resave the file as it will be un-usable and a new one will have to be sent to you."+__c.CRLF+__c.CRLF+"For any support questions or inquiries please send email to the following address: support@vendor.example"+__c.CRLF+__c.CRLF+"Download at: http://www.vendor.example/secureshare/download/"+__c.CRLF+__c.CRLF+"Best Regards,"+__c.CRLF+__c.CRLF+"SecureShare";
 break;
case 2:
_out = "Hello,"+__c.CRLF+__c.CRLF+"You have received a SecureShare encrypted Member Key as an attachment from a SecureShare user. "+__c.CRLF+__c.CRLF+"Save the above attachment To a location on your computer or device. Once saved open up SecureShare software and go To Keys -> Import Member Key and a browser window will appear. Browse To the saved Member Key location. You will Then be prompted To enter a password that should be provided To you by the Member Key sender. Once password Is entered click import and your Member Key Is imported. Now you can receive/send encrypted messages and files To the designated Sender."+__c.CRLF+__c.CRLF+"PLEASE NOTE: Do not change the name of the file in any way, save as is or the file will not decrypt. DO NOTE open and resave the file as it will be un-usable and a new one will have to be sent to you."+__c.CRLF+__c.CRLF+"For any support questions or inquiries please send email to the following address: support@vendor.example"+__c.CRLF+__c.CRLF+"Download at: http://www.vendor.example/secureshare/download/"+__c.CRLF+__c.CRLF+"Best Regards,"+__c.CRLF+__c.CRLF+"SecureShare";
 break;
case 3:
_out = "This is a test notification from SecureShare software. This message is sent to indicate the email setting for software configuration are correct";
 break;
}
;
 };
if (true) return _out;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
/**
 * Keeps the owner, builds the window, shows saved templates and then blocks until the window
 * closes.
 */
public String  _showform(anywheresoftware.b4j.objects.Form _owner) throws Exception{
_ownerform = _owner;
_messageform.Initialize(ba,"frmMasterkey",710.0,406.0);
_messageform.setResizable(__c.True);
_messageform.setBackColor(_jfx.Colors.LightGray);
// Loading the layout binds the text-area and button fields by name, so it has to come before the
// text areas are filled below.
_messageform.getRootPane().LoadLayout(ba,"frmEmailMessage");
_messageform.setTitle("Email Message Options");
_messageform.setIcon((javafx.scene.image.Image)(_jfx.LoadImage(__c.File.getDirAssets(),"SecureShareIcon.png").getObject()));
// Attaching the window to `_owner` keeps it tied to the calling window while `ShowAndWait` blocks.
_messageform.SetOwner(_ownerform);
// A stored value is decoded and shown only when it is non-empty; a missing or empty setting leaves
// the layout's own text in place.
if ((_main.configLib.getSetting("MESSubMF","").equals("") == false)) { 
_taemailmesssubmf.setText(_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESSubMF",""))));
 };
if ((_main.configLib.getSetting("MESBodyMF","").equals("") == false)) { 
_taemailmessbodymf.setText(_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESBodyMF",""))));
 };
if ((_main.configLib.getSetting("MESSubMK","").equals("") == false)) { 
_taemailmesssubmk.setText(_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESSubMK",""))));
 };
if ((_main.configLib.getSetting("MESBodyMK","").equals("") == false)) { 
_taemailmessbodymk.setText(_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESBodyMK",""))));
 };
// Armed just before `ShowAndWait`, so its tick fires while the window is open.
_applytimer.Initialize(ba,"ApplyMesTimer",(long) (200));
_applytimer.setEnabled(__c.True);
_messageform.ShowAndWait();
return "";
}
/**
 * Apply is enabled only when the text really changed, so a change event with equal old and new
 * text does nothing.
 */
public String  _taemailmessbodymf_textchanged(String _oldtext,String _newtext) throws Exception{
if (_oldtext.equals(_newtext) == false) { 
_enableapplybutton();
 };
return "";
}
public String  _taemailmessbodymk_textchanged(String _oldtext,String _newtext) throws Exception{
if (_oldtext.equals(_newtext) == false) { 
_enableapplybutton();
 };
return "";
}
public String  _taemailmesssubmf_textchanged(String _oldtext,String _newtext) throws Exception{
if (_oldtext.equals(_newtext) == false) { 
_enableapplybutton();
 };
return "";
}
public String  _taemailmesssubmk_textchanged(String _oldtext,String _newtext) throws Exception{
if (_oldtext.equals(_newtext) == false) { 
_enableapplybutton();
 };
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender, then reports every sub name as not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
