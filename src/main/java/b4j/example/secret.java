/*
 * Builds a small fixed-size utility window, owned by the caller's form, with three clickable
 * labels. One exports the current machine ID file to a chosen path. One imports a validated file,
 * replacing the current one after confirmation. One rewrites every key file in three folders so
 * each is bound to this machine. _initialize must run before _show, because it creates the
 * framework context, the form and its layout; _show records the sender that is called back after
 * recoding. Each handler builds its own machineid helper from mainModule._keyname, and
 * _savekeyfile handles one file at a time for the recode loop.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4x.object.B4XEncryption;

import java.lang.reflect.Method;
import java.util.HashMap;

// Utility window for exporting/importing the machine ID file and re-encoding all key files.
public class secret extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    
    /**
     * Static cache of the class's event subs, shared by every instance, so the reflective scan in
     * loadHtSubs runs only for the first instance created.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the FxBA context only on the first call and reuses it afterwards, but the class
     * globals below run on every call, so calling _initialize again replaces all widget and form
     * fields with new objects.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.secret", this);
           
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // In shell mode the globals sub is invoked reflectively; otherwise it is raised as an
        // event through the context, which reaches _class_globals either way.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", b4j.example.secret.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    public Common __c = null;
    public JFX jfxHelper = null;
    /**
     * Object that opened the window; _show replaces it, and the recode handler calls
     * reLoadLicenseDetail on it.
     */
    public  Object sender = null;
    public Form secretForm = null;
    /**
     * Replaced in _initialize by the caller's form; it becomes the window owner and the parent
     * form passed to the helpers in _savekeyfile.
     */
    public Form ownerForm = null;
    public ButtonWrapper _btsecclose = null;
    public LabelWrapper _lbexportmchid = null;
    public LabelWrapper _lbimportmchid = null;
    public LabelWrapper _lbrecodekeys = null;
    public dateutils dateUtilsModule = null;
    public main mainModule = null;
    public clslargefileencr largeFileEncr = null;
    public sharedmod sharedModule = null;
public String  _btsecclose_action() throws Exception{
 secretForm.Close();
return "";
}
/**
 * Creates fresh, uninitialized wrappers; LoadLayout in _initialize then binds the button and
 * labels from the "secret" layout, so this must run first.
 */
public String  _class_globals() throws Exception{
jfxHelper = new JFX();
sender = new Object();
secretForm = new Form();
ownerForm = new Form();
_btsecclose = new ButtonWrapper();
_lbexportmchid = new LabelWrapper();
_lbimportmchid = new LabelWrapper();
_lbrecodekeys = new LabelWrapper();
return "";
}
public String  _initialize(BA _ba,anywheresoftware.b4j.objects.Form _maformref) throws Exception{
innerInitialize(_ba);
ownerForm = _maformref;
// The window is 215 by 314 with event prefix "secret"; the form must be initialized before its
// root pane can load the layout.
secretForm.Initialize(ba,"secret",(double)(215),(double)(314));
secretForm.setBackColor(jfxHelper.Colors.Gray);
secretForm.SetFormStyle("UTILITY");
secretForm.setResizable(__c.False);
secretForm.getRootPane().LoadLayout(ba,"secret");
secretForm.SetOwner(ownerForm);
return "";
}
public String  _lbexportmchid_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
anywheresoftware.b4j.objects.FileChooserWrapper _fch = null;
String _filename = "";
b4j.example.machineid _machineid = null;
String _title = "";
String _msg = "";
_fch = new anywheresoftware.b4j.objects.FileChooserWrapper();
_filename = "";
_fch.Initialize();
_fch.setTitle("Export");
_fch.SetExtensionFilter("ID",__c.ArrayToList(new String[]{"*.mch"}));
_fch.setInitialFileName(mainModule.appName+".mch");
_filename = _fch.ShowSave(secretForm);
// ShowSave returns an empty string when the dialog is cancelled, so the handler stops before any
// helper is created or file copied.
if ((_filename).equals("")) { 
if (true) return "";};
_machineid = new b4j.example.machineid();
// The helper supplies _file_path and _file_name of the current ID file, which act as the copy
// source.
_machineid._initialize(ba,secretForm,mainModule._keyname);
// copy the current machine ID file to the chosen location
__c.File.Copy(_machineid._file_path,_machineid._file_name,__c.File.GetFileParent(_filename),__c.File.GetName(_filename));
// Success is judged only by the destination file existing after the copy; no message is shown
// otherwise.
if (__c.File.Exists(__c.File.GetFileParent(_filename),__c.File.GetName(_filename))) { 
_title = "";
_msg = "";
_title = "Machine ID";
_msg = "Machine ID Exported Successfully!";
jfxHelper.Msgbox2(secretForm,(Object)(_msg),_title,"Close","","",jfxHelper.MSGBOX_INFORMATION);
 };
return "";
}
/**
 * Validates the chosen file first. If a current ID file exists, it asks before replacing it, then
 * deletes the old file and copies the new one into the helper's path and name.
 */
public String  _lbimportmchid_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
anywheresoftware.b4j.objects.FileChooserWrapper _fch = null;
String _filename = "";
b4j.example.machineid _machineid = null;
String _title = "";
String _msg = "";
int _returnbtn = 0;
_fch = new anywheresoftware.b4j.objects.FileChooserWrapper();
_filename = "";
_fch.Initialize();
_fch.setTitle("Import");
_fch.SetExtensionFilter("Machine ID",__c.ArrayToList(new String[]{"*.mch"}));
_filename = _fch.ShowOpen(secretForm);
_machineid = new b4j.example.machineid();
_machineid._initialize(ba,secretForm,mainModule._keyname);
// An invalid file leads to the error branch, which shows the chosen file's name.
if (_machineid._checkmachineidfile(__c.File.GetFileParent(_filename),__c.File.GetName(_filename))) { 
if (__c.File.Exists(_machineid._file_path,_machineid._file_name)) { 
_title = "";
_msg = "";
_title = "Machine ID";
_msg = "Machine id already exists!"+__c.CRLF+"Do you want to replace Machine ID?";
_returnbtn = 0;
_returnbtn = jfxHelper.Msgbox2(secretForm,(Object)(_msg),_title,"Yes","No","",jfxHelper.MSGBOX_INFORMATION);
// Only Yes continues; No ends the handler without changing any file.
if (_returnbtn==jfxHelper.DialogResponse.POSITIVE) { 
// replace the existing machine ID file with the selected one
if (__c.File.Delete(_machineid._file_path,_machineid._file_name)) { 
// The copy runs only after the delete succeeded, so a failed delete leaves the old ID file in
// place and reports the failure instead.
__c.File.Copy(__c.File.GetFileParent(_filename),__c.File.GetName(_filename),_machineid._file_path,_machineid._file_name);
if (__c.File.Exists(_machineid._file_path,_machineid._file_name)) { 
_title = "Machine ID";
_msg = "Machine ID Imported Successfully!";
jfxHelper.Msgbox2(secretForm,(Object)(_msg),_title,"Close","","",jfxHelper.MSGBOX_INFORMATION);
 }else {
_title = "Machine ID";
_msg = "Error importing machine id!";
jfxHelper.Msgbox2(secretForm,(Object)(_msg),_title,"Close","","",jfxHelper.MSGBOX_ERROR);
 };
 }else {
_title = "Machine ID";
_msg = "Could not delete old machine id!";
jfxHelper.Msgbox2(secretForm,(Object)(_msg),_title,"Close","","",jfxHelper.MSGBOX_ERROR);
 };
 };
 };
 }else {
_title = "";
_msg = "";
_title = "Machine ID";
_msg = "This file does not apear to be a valid Machine ID file!"+__c.CRLF+"File:"+__c.File.GetName(_filename);
jfxHelper.Msgbox2(secretForm,(Object)(_msg),_title,"Close","","",jfxHelper.MSGBOX_ERROR);
 };
return "";
}
/**
 * After a Yes, it passes every file in three folders through _savekeyfile: the mainModule.ftpUser
 * folder as LD, _backupbasename as MK and _companycode as MMK. It counts the results and shows one
 * summary.
 */
public String  _lbrecodekeys_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
String _title = "";
String _msg = "";
int _returnbtn = 0;
String _fn = "";
int _success = 0;
int _fail = 0;
String _failfiles = "";
String _successfiles = "";
Object[] _passvalues = null;
_title = "";
_msg = "";
_title = "Machine ID";
_msg = "Are you sure you want to recode all Keys?";
_returnbtn = 0;
_returnbtn = jfxHelper.Msgbox2(secretForm,(Object)(_msg),_title,"Yes","No","",jfxHelper.MSGBOX_INFORMATION);
if (_returnbtn==jfxHelper.DialogResponse.POSITIVE) { 
_fn = "";
_success = 0;
_fail = 0;
_failfiles = "";
_successfiles = "";
// license detail files
_fn = "";
{
final anywheresoftware.b4a.BA.IterableList group21 = __c.File.ListFiles(mainModule.ftpUser);
final int groupLen21 = group21.getSize()
;int index21 = 0;
;
for (; index21 < groupLen21;index21++){
_fn = BA.ObjectToString(group21.Get(index21));
if (_savekeyfile(mainModule.ftpUser,_fn,"LD")) { 
// Names are prepended, so each list shows the latest file first; processing a then b gives "b",
// CRLF, "a", CRLF.
_successfiles = _fn+__c.CRLF+_successfiles;
_success = (int) (_success+1);
 }else {
_failfiles = _fn+__c.CRLF+_failfiles;
_fail = (int) (_fail+1);
 };
 }
}
;
// MK key files
_fn = "";
{
final anywheresoftware.b4a.BA.IterableList group33 = __c.File.ListFiles(mainModule._backupbasename);
final int groupLen33 = group33.getSize()
;int index33 = 0;
;
for (; index33 < groupLen33;index33++){
_fn = BA.ObjectToString(group33.Get(index33));
if (_savekeyfile(mainModule._backupbasename,_fn,"MK")) { 
_successfiles = _fn+__c.CRLF+_successfiles;
_success = (int) (_success+1);
 }else {
_failfiles = _fn+__c.CRLF+_failfiles;
_fail = (int) (_fail+1);
 };
 }
}
;
// MMK key files
_fn = "";
{
final anywheresoftware.b4a.BA.IterableList group44 = __c.File.ListFiles(mainModule._companycode);
final int groupLen44 = group44.getSize()
;int index44 = 0;
;
for (; index44 < groupLen44;index44++){
_fn = BA.ObjectToString(group44.Get(index44));
if (_savekeyfile(mainModule._companycode,_fn,"MMK")) { 
_successfiles = _fn+__c.CRLF+_successfiles;
_success = (int) (_success+1);
 }else {
_failfiles = _fn+__c.CRLF+_failfiles;
_fail = (int) (_fail+1);
 };
 }
}
;
_title = "Machine ID";
// The summary lists counts and names for all three folders together, with no split by key type.
_msg = "All Key Files Processed!"+__c.CRLF+"Updated Files: "+BA.NumberToString(_success)+__c.CRLF+_successfiles+__c.CRLF+"Faled Files: "+BA.NumberToString(_fail)+__c.CRLF+_failfiles;
jfxHelper.Msgbox(secretForm,_msg,_title);
// Two-element argument array: the license folder name and an empty string, passed to
// reLoadLicenseDetail on the stored sender.
_passvalues = new Object[(int) (2)];
{
int d0 = _passvalues.length;
for (int i0 = 0;i0 < d0;i0++) {
_passvalues[i0] = new Object();
}
}
;
_passvalues[(int) (0)] = (Object)(mainModule.ftpUser);
_passvalues[(int) (1)] = (Object)("");
// let the caller refresh its license view
__c.CallSubNew2(ba,sender,"reLoadLicenseDetail",_passvalues);
 };
return "";
}
// Rewrites a key file so that it is bound to this machine's id and re-encrypts it.
public boolean  _savekeyfile(String _filepath,String _filename,String _keytype) throws Exception{
// Decrypts one key file, rebuilds its record with the current machine ID as md, then deletes the
// file and writes the new record encrypted. It returns true only if the file exists after writing.
String _linestring = "";
b4j.example.machineid _machineid = null;
b4j.example.keymgr _keymgr = null;
String _str_key = "";
String _md = "";
boolean _newfileCreated = false;
String _mkkeytype = "";
String _dt = "";
String _kn = "";
String _cn = "";
String _mk = "";
String _id = "";
String _en = "";
String _kt = "";
String _ct = "";
String _ce = "";
String _cp = "";
String _lc = "";
String _ed = "";
String _ls = "";
String _ms = "";
B4XEncryption _ce1 = null;
byte[] _encbytes = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _o = null;
_linestring = "";
_machineid = new b4j.example.machineid();
_machineid._initialize(ba,ownerForm,mainModule._keyname);
_keymgr = new b4j.example.keymgr();
// keymgr gets the machine's serial number, the same value used below as the encryption password
// for the rewritten file.
_keymgr._initialize(ba,ownerForm,_machineid._getserialnumber());
_str_key = "";
_newfileCreated = __c.False;
// The decrypted content is a separator-delimited string of name=value fields; _getfieldvalue pulls
// each field by name.
_str_key = _keymgr._readdefaultencryptedfile(_filepath,_filename);
_md = _machineid.getMachineId();
// MK records are rebuilt with kt forced to MK. MMK records keep the file's own kt and add en. Any
// other type is rebuilt as LD with license fields plus lp, lm and lv. Each record ends with the
// separator. With S as the separator, an MK record comes out as "kt=MK S dt=… S … S id=… S
// md=<current id> S".
if ((_keytype).equals("MK")) { 
_dt = _keymgr._getfieldvalue("dt",_str_key);
_kn = _keymgr._getfieldvalue("kn",_str_key);
_cn = _keymgr._getfieldvalue("cn",_str_key);
_mk = _keymgr._getfieldvalue("mk",_str_key);
_id = _keymgr._getfieldvalue("id",_str_key);
_linestring = "kt="+"MK"+_keymgr._separator+"dt="+_dt+_keymgr._separator+"kn="+_kn+_keymgr._separator+"cn="+_cn+_keymgr._separator+"mk="+_mk+_keymgr._separator+"id="+_id+_keymgr._separator+"md="+_md+_keymgr._separator;
 }else if((_keytype).equals("MMK")) { 
_kt = _keymgr._getfieldvalue("kt",_str_key);
_dt = _keymgr._getfieldvalue("dt",_str_key);
_kn = _keymgr._getfieldvalue("kn",_str_key);
_cn = _keymgr._getfieldvalue("cn",_str_key);
_mk = _keymgr._getfieldvalue("mk",_str_key);
_id = _keymgr._getfieldvalue("id",_str_key);
_en = _keymgr._getfieldvalue("en",_str_key);
_linestring = "kt="+_kt+_keymgr._separator+"dt="+_dt+_keymgr._separator+"kn="+_kn+_keymgr._separator+"cn="+_cn+_keymgr._separator+"mk="+_mk+_keymgr._separator+"id="+_id+_keymgr._separator+"en="+_en+_keymgr._separator+"md="+_md+_keymgr._separator;
 }else {
_mkkeytype = _keymgr._getfieldvalue("kt",_str_key);
_dt = _keymgr._getfieldvalue("dt",_str_key);
_cn = _keymgr._getfieldvalue("cn",_str_key);
_ct = _keymgr._getfieldvalue("ct",_str_key);
_ce = _keymgr._getfieldvalue("ce",_str_key);
_cp = _keymgr._getfieldvalue("cp",_str_key);
_lc = _keymgr._getfieldvalue("lc",_str_key);
_ed = _keymgr._getfieldvalue("ed",_str_key);
_ls = _keymgr._getfieldvalue("ls",_str_key);
_id = _keymgr._getfieldvalue("id",_str_key);
_ms = _keymgr._getfieldvalue("ms",_str_key);
_linestring = "kt="+"LD"+_keymgr._separator+"dt="+_dt+_keymgr._separator+"cn="+_cn+_keymgr._separator+"ct="+_ct+_keymgr._separator+"ce="+_ce+_keymgr._separator+"cp="+_cp+_keymgr._separator+"lc="+_lc+_keymgr._separator+"ed="+_ed+_keymgr._separator+"ls="+_ls+_keymgr._separator+"id="+_id+_keymgr._separator+"ms="+_ms+_keymgr._separator+"md="+_md+_keymgr._separator+"lp="+_keymgr._getfieldvalue("lp",_str_key)+_keymgr._separator+"lm="+_keymgr._getfieldvalue("lm",_str_key)+_keymgr._separator+"lv="+_keymgr._getfieldvalue("lv",_str_key)+_keymgr._separator;
 };
if ((_linestring).equals("") == false) { 
// The old file must exist and be deleted before writing. If it is missing or the delete fails,
// _newfileCreated stays false and nothing is written.
if (__c.File.Exists(_filepath,_filename)) { 
if (__c.File.Delete(_filepath,_filename)) { 
_newfileCreated = __c.True;
 };
 };
if (_newfileCreated==__c.True) { 
_ce1 = new B4XEncryption();
// Encrypts the record's UTF-8 bytes with B4XEncryption, using the serial number as the password.
_encbytes = _ce1.Encrypt(_linestring.getBytes("UTF-8"),_machineid._getserialnumber());
_o = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// Append is false, so the output replaces any file of that name.
_o = __c.File.OpenOutput(_filepath,_filename,__c.False);
_o.WriteBytes(_encbytes,(int) (0),_encbytes.length);
_o.Close();
if (__c.File.Exists(_filepath,_filename)) { 
if (true) return __c.True;
 }else {
if (true) return __c.False;
 };
 }else {
if (true) return false;
 };
 }else {
if (true) return false;
 };
return false;
}
/**
 * Stores the sender for the later callback, then shows the window with Show, which does not wait
 * for it to close.
 */
public String  _show(Object _senderf) throws Exception{
sender = _senderf;
secretForm.Show();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
