/*
 * Manages encrypted key files for a JavaFX desktop app. It creates master keys, exports member
 * keys for an entity, imports keys so they are bound to this machine, and backs up or restores key
 * and license files through a password-protected zip. Each file this class writes is UTF-8 text of
 * "xx=value" fields joined by a separator and encrypted with B4XEncryption, and _getfieldvalue is
 * how the readers pull single fields back out. Callers run _initialize first, then open one of the
 * show… forms. The handlers on those forms do the work and report to the stored callback through
 * "MessageHandler".
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4x.object.B4XEncryption;

import flm.b4a.archiver.ArchiverForB4A;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so callSub can reach _asigncompanyselect by name.
 */
public class keymgr extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub table shared by all instances; the first instance to initialize fills it and later ones
     * reuse it.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The FxBA is built once per instance, so a repeated initialize only re-runs the globals
        // reset below.
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.keymgr", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode _class_globals is invoked by reflection, otherwise through the event
        // system; either way the form, control and path fields are reset.
        if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", keymgr.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
/**
 * The three _selected… fields are filled by _asigncompanyselect and read by _sendmemberkey; all
 * three empty means nothing was chosen.
 */
public String _selectedcompanyid = "";
public String _selectedcompanyname = "";
public String _selectedmasterkeyfile = "";
public String _importfilepath = "";
/**
 * Receives "MessageHandler" and "UpdateLic" calls; each show… method sets it before its form
 * opens.
 */
public Object _callbackmodule = null;
public anywheresoftware.b4j.objects.Form _passwordform = null;
/**
 * _backupfilepath, _isbackup, _basefolder and _backupfolder are set by showPasswordForm and steer
 * the btPwdOK flow.
 */
public String _backupfilepath = "";
public boolean _isbackup = false;
public String _basefolder = "";
public String _backupfolder = "";
public anywheresoftware.b4j.objects.Form _masterkeyform = null;
public anywheresoftware.b4j.objects.Form _memberkeyform = null;
public anywheresoftware.b4j.objects.Form _importform = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmkey = null;
public anywheresoftware.b4j.objects.Form _ownerform = null;
/**
 * Key used by _readdefaultencryptedfile and for master key encryption; set in _initialize and
 * replaced by the typed password during a restore.
 */
public String _encryptionkey = "";
/**
 * Set to "," in _class_globals; _getfieldvalue ends a value at this text, so a value containing it
 * is cut short.
 */
public String _separator = "";
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmkname = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmmkcompselect = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmmkpassword = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btmmkcompselect = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtimppassword = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btimport = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btimpcancel = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbimpincorrectpw = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmmkcompentname = null;
public anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _smbsendtomemfile = null;
public anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _smbsendtomememail = null;
public anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _smbsendtomemftp = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btpwdcancel = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btpwdok = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbpwdincorrectpw = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbpwdlabel = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtpwdpwd = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
/**
 * Expects at least three entries, in this order: company id, company name, master key file name;
 * the text box shows them as "name (id)".
 */
public String  _asigncompanyselect(Object[] _companyoptions) throws Exception{
_selectedcompanyid = BA.ObjectToString(_companyoptions[(int) (0)]);
_selectedcompanyname = BA.ObjectToString(_companyoptions[(int) (1)]);
_selectedmasterkeyfile = BA.ObjectToString(_companyoptions[(int) (2)]);
_txtmmkcompselect.setText(_selectedcompanyname+" ("+_selectedcompanyid+")");
return "";
}
/**
 * Copies each file of the license, master key and member key folders into _backupfolder,
 * re-encrypted with the given password; returns true unless some copy failed, so empty folders
 * leave it true.
 */
public boolean  _restorekeysfromfolder(String _pwd) throws Exception{
String _sfilenamefailed = "";
String _sfilenamesucceeded = "";
int _nsuccess = 0;
int _nfailed = 0;
boolean _blnallsuccess = false;
String _sfilename = "";
boolean _blnrestorestatus = false;
_blnallsuccess = __c.True;
// Creates the Backup folder when missing; GetName yields its last path part, which
// showPasswordForm set to "Backup" under _basefolder.
if (__c.Not(__c.File.IsDirectory(_backupfolder,""))) { 
__c.File.MakeDir(_basefolder,__c.File.GetName(_backupfolder));
 };
// If the folder still isn't a directory, nothing is copied and the initial true is returned.
if (__c.File.IsDirectory(_basefolder,__c.File.GetName(_backupfolder))) { 
// License folder first; each file gets one _restorekeyfile call and any failure clears the overall
// flag.
final anywheresoftware.b4a.BA.IterableList _licensefiles = __c.File.ListFiles(_main.ftpUser);
final int _licensecount = _licensefiles.getSize();
for (int _index = 0; _index < _licensecount;_index++){
_sfilename = BA.ObjectToString(_licensefiles.Get(_index));
_blnrestorestatus = _restorekeyfile(_main.ftpUser,_sfilename,_pwd,_backupfolder);
if (_blnrestorestatus) { 
_sfilenamesucceeded = _sfilename+__c.CRLF+_sfilenamesucceeded;
_nsuccess = (int) (_nsuccess+1);
 }else {
_sfilenamefailed = _sfilename+__c.CRLF+_sfilenamefailed;
_nfailed = (int) (_nfailed+1);
_blnallsuccess = __c.False;
 };
 }
;
// Same pass over the master key folder.
final anywheresoftware.b4a.BA.IterableList _masterfiles = __c.File.ListFiles(_main._backupbasename);
final int _mastercount = _masterfiles.getSize();
for (int _index = 0; _index < _mastercount;_index++){
_sfilename = BA.ObjectToString(_masterfiles.Get(_index));
_blnrestorestatus = _restorekeyfile(_main._backupbasename,_sfilename,_pwd,_backupfolder);
if (_blnrestorestatus) { 
_sfilenamesucceeded = _sfilename+__c.CRLF+_sfilenamesucceeded;
_nsuccess = (int) (_nsuccess+1);
 }else {
_sfilenamefailed = _sfilename+__c.CRLF+_sfilenamefailed;
_nfailed = (int) (_nfailed+1);
_blnallsuccess = __c.False;
 };
 }
;
// Same pass over the member key folder.
final anywheresoftware.b4a.BA.IterableList _memberfiles = __c.File.ListFiles(_main._companycode);
final int _membercount = _memberfiles.getSize();
for (int _index = 0; _index < _membercount;_index++){
_sfilename = BA.ObjectToString(_memberfiles.Get(_index));
_blnrestorestatus = _restorekeyfile(_main._companycode,_sfilename,_pwd,_backupfolder);
if (_blnrestorestatus) { 
_sfilenamesucceeded = _sfilename+__c.CRLF+_sfilenamesucceeded;
_nsuccess = (int) (_nsuccess+1);
 }else {
_sfilenamefailed = _sfilename+__c.CRLF+_sfilenamefailed;
_nfailed = (int) (_nfailed+1);
_blnallsuccess = __c.False;
 };
 }
;
 };
return _blnallsuccess;
}
public String  _btimpcancel_action() throws Exception{
_importform.Close();
return "";
}
/**
 * Works out which password opens the chosen file, then requires the typed password to equal the
 * file's own pw field before importing it.
 */
public String  _btimport_action() throws Exception{
String _importdir = "";
String _pwd = "";
String _checkpwd = "";
String _message = "";
String _title = "";
String _fname = "";
_importdir = __c.File.GetFileParent(_importfilepath);
_fname = __c.File.GetName(_importfilepath);
// Tries main._keyname first, then the typed password; if neither yields a pw field, _pwd becomes
// the text "ERROR", which the re-read below uses as the password.
if (_getfieldvalue("pw",_readencryptedfile(_importdir,_fname,_main._keyname)).contains("ERROR")) { 
if (_getfieldvalue("pw",_readencryptedfile(_importdir,_fname,_txtimppassword.getText())).contains("ERROR")) { 
_pwd = "ERROR";
 }else {
_pwd = _txtimppassword.getText();
 };
 }else {
_pwd = _main._keyname;
 };
// Example: a key made by _sendmemberkey with import password "abc" is encrypted with "abc" and
// stores pw=abc, so typing abc opens it here and then matches.
_checkpwd = _getfieldvalue("pw",_readencryptedfile(_importdir,_fname,_pwd));
if (_checkpwd.contains("ERROR")) { 
_txtimppassword.setText("");
_lbimpincorrectpw.setVisible(__c.True);
 }else if (_txtimppassword.getText().equals(_checkpwd)) { 
_lbimpincorrectpw.setVisible(__c.False);
// _writekeyfile reads the file again with _pwd; it returns false when the user declines to
// overwrite an existing key, which lands in the problem message.
if (_writekeyfile(_importfilepath,__c.False,"",_pwd)) { 
_title = "Member Key Import";
_message = "Member key imported successfully!";
_jfx.Msgbox(_importform,_message,_title);
 }else {
_title = "Member Key Import";
_message = "There was a problem importing member key!";
_jfx.Msgbox2(_importform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
_importform.Close();
 }else {
_txtimppassword.setText("");
_lbimpincorrectpw.setVisible(__c.True);
 };
return "";
}
public String  _btmkcancel_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_masterkeyform.Close();
return "";
}
/**
 * Validates name and passphrase, writes an encrypted master key into the master key folder,
 * derives an SGK member key from it, and reports the outcome to the callback.
 */
public String  _btmkgeneratekey_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
boolean _isvalid = false;
String _companyname = "";
String _uniquename = "";
String _masterkeyfilename = "";
licensedtl _lickey = null;
B4XEncryption _encrypter = null;
byte[] _bmk = null;
File.OutputStreamWrapper _out = null;
String _message = "";
String _title = "";
boolean _blnkeycreated = false;
Object[] _ocmessage = null;
_isvalid = __c.True;
// Each failed check shows its own box, so two boxes can appear in a row; generation runs only when
// both checks passed.
if (_txtmkname.getText().equals("")) { 
_isvalid = __c.False;
_title = "Master Key";
_message = "Please provide key name.";
_jfx.Msgbox2(_masterkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
if (_sharedmod.hasInvalidChars(_txtmkey.getText(),_main.invalidNameChars)==__c.False && _sharedmod.hasInvalidChars(_txtmkname.getText(),_main.invalidNameChars)==__c.False) { 
 }else {
_isvalid = __c.False;
_title = "Master Key";
_message = "You have invalid chars in your key name or encryption passphrase!"+__c.CRLF+"Chars not to use: "+_sharedmod.getInvalidChars(_main.invalidNameChars);
_jfx.Msgbox2(_masterkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
if (_isvalid==__c.True) { 
// The name is five random digits, a yyyyMMddHHmmss timestamp and the master key extension; the
// file gets an "MK" prefix, and the id field is _getprefix of the name at ".".
_uniquename = _uniquefoldername(_main._backupbasename,_main.masterKeyExtension);
_masterkeyfilename = "MK"+_uniquename;
_lickey = new licensedtl();
_lickey._initialize(ba,_masterkeyform,_encryptionkey);
// The company name is the cn field of the first license file licensedtl finds in the license
// folder, read with the default key; a failed read leaves "ERROR:cn" here.
_companyname = _getfieldvalue("cn",_readdefaultencryptedfile(_main.ftpUser,_lickey._firstfilename(_main.ftpUser)));
_encrypter = new B4XEncryption();
// The passphrase from _txtmkey becomes the mk field, and the content is encrypted with
// _encryptionkey so _readdefaultencryptedfile can open it later.
_bmk = _encrypter.Encrypt(_buildmasterkeycontent(_txtmkname.getText(),_companyname,_txtmkey.getText(),_sharedmod._getprefix(_uniquename,".")).getBytes("UTF-8"),_encryptionkey);
_out = new File.OutputStreamWrapper();
_out = __c.File.OpenOutput(_main._backupbasename,_masterkeyfilename,__c.False);
_out.WriteBytes(_bmk,(int) (0),_bmk.length);
_out.Close();
// Reset so the callback below receives the text and flag of whichever outcome box was shown.
_message = "";
_blnkeycreated = __c.False;
if (__c.File.Exists(_main._backupbasename,_masterkeyfilename)) { 
// Passing true makes _writekeyfile read this file with the default key and write an SGK-typed key
// named "MMK" plus its id into the member key folder.
if (_writekeyfile(_main._backupbasename+_masterkeyfilename,__c.True,"SelfGeneratedKey",_main._keyname)) { 
_title = "Master Key";
_message = "Master key was created successfully!";
_jfx.Msgbox(_masterkeyform,_message,_title);
_blnkeycreated = __c.True;
 }else {
_title = "SGK Key";
_message = "There was an error in generating your SGK!";
_jfx.Msgbox2(_masterkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
 }else {
_title = "Master Key";
_message = "There was an error in createing your master key!";
_jfx.Msgbox2(_masterkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
// Payload is type tag, file name, success flag, message; it is sent on failure too, and the form
// closes afterwards.
_ocmessage = new Object[(int) (4)];
for (int _i = 0;_i < _ocmessage.length;_i++) {
_ocmessage[_i] = new Object();
}
_ocmessage[(int) (0)] = (Object)("MKey");
_ocmessage[(int) (1)] = (Object)(_masterkeyfilename);
_ocmessage[(int) (2)] = (Object)(_blnkeycreated);
_ocmessage[(int) (3)] = (Object)(_message);
__c.CallSubNew2(ba,_callbackmodule,"MessageHandler",_ocmessage);
_masterkeyform.Close();
 };
return "";
}
public String  _btmmkcancel_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_memberkeyform.Close();
return "";
}
/**
 * Tags the button with the form id and opens the company picker with this object as target;
 * callSub exposes _asigncompanyselect by name.
 */
public String  _btmmkcompselect_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
clscompanyselect _clscomp = null;
_btmmkcompselect.setId("MemberKeyForm");
_clscomp = new clscompanyselect();
_clscomp._initialize(ba,_main._backupbasename,_main._companycode,_memberkeyform);
_clscomp.showDialog(this,__c.True);
return "";
}
public String  _btpwdcancel_click() throws Exception{
_passwordform.Close();
return "";
}
/**
 * Runs the backup/restore flow as a resumable sub so it can pause in Sleep without blocking the
 * form.
 */
public void  _btpwdok_click() throws Exception{
ResumableSub_btPwdOK_Click rsub = new ResumableSub_btPwdOK_Click(this);
rsub.resume(ba, null);
}
/**
 * State machine for the OK button: each case stores the next state before breaking, and a Sleep
 * returns out of resume so the framework can re-enter it at the stored state.
 */
public static class ResumableSub_btPwdOK_Click extends BA.ResumableSub {
public ResumableSub_btPwdOK_Click(b4j.example.keymgr parent) {
this.parent = parent;
}
b4j.example.keymgr parent;
/**
 * Four-item MessageHandler payload (tag, caption, success flag, message) filled by whichever end
 * state runs.
 */
Object[] _r = null;
ArchiverForB4A _av = null;
String _message = "";
String _title = "";
b4j.example.clsconfiglib _cfg = null;
b4j.example.machineid _m = null;
b4j.example.licensedtl _l = null;
Object[] _oresults = null;

/**
 * Backup path 0→1→4→6→7→9→10→12→38→13→15 or 17; restore path 0→1→4→22→23→25→26→28→29→32 or 34.
 * Each path ends in state 37, which sends _r and then sets -1.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._lbpwdincorrectpw.setVisible(parent.__c.False);
_r = new Object[(int) (4)];
for (int i = 0;i < _r.length;i++) {
_r[i] = new Object();
}
if (true) break;

// Clears any leftover Backup folder first; the result doesn't change the next state.
case 1:
this.state = 4;
if (parent._clearfolder(parent._backupfolder)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

// _isbackup from showPasswordForm picks backup (6) or restore (22).
case 4:
this.state = 37;
if (parent._isbackup) { 
this.state = 6;
}else {
this.state = 22;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

// Copies all keys into the Backup folder encrypted with the typed password; any failed file sends
// the flow to failure state 17.
case 7:
this.state = 20;
if (parent._restorekeysfromfolder(parent._txtpwdpwd.getText())) { 
this.state = 9;
}else {
this.state = 17;
}if (true) break;

// Zips the Backup folder into the file chosen in showPasswordForm, given as parent folder and
// name.
case 9:
this.state = 10;
_av = new ArchiverForB4A();
_av.ZipFolder(ba,parent._backupfolder,parent.__c.File.GetFileParent(parent._backupfilepath),parent.__c.File.GetName(parent._backupfilepath),"ZIP");
if (true) break;

// The zip file must exist afterwards, otherwise the backup is reported as failed.
case 10:
this.state = 19;
if (parent.__c.File.Exists(parent.__c.File.GetFileParent(parent._backupfilepath),parent.__c.File.GetName(parent._backupfilepath))) { 
this.state = 12;
}else {
this.state = 17;
}if (true) break;

// Sleep returns from resume with state 38 stored; about 100 ms later the framework calls resume
// again and case 38 continues at 13.
case 12:
this.state = 13;
parent.__c.Sleep(ba,this,(int) (100));
this.state = 38;
return;
case 38:
this.state = 13;
 if (true) break;

// Removes the plain Backup folder after zipping; if any file can't be deleted, the backup is
// reported as failed even though the zip exists.
case 13:
this.state = 18;
if (parent._clearfolder(parent._backupfolder)) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

// Success records the current time as KeyBackupLast in the config file before filling _r.
case 15:
this.state = 18;
_message = "";
_title = "";
_title = "Backup";
_message = "All keys have been backed up!"+parent.__c.CRLF+"Please remeber the password you used to create backup, you will need this to restore keys.";
parent._jfx.Msgbox(parent._passwordform,_message,_title);
parent._passwordform.Close();
_cfg = parent._main.configLib;
_cfg._initialize(ba,parent._main.baseDir,parent._main.configFileName);
_cfg.putSetting("KeyBackupLast",DateTime.getNow());
_cfg.saveSettings();
_r[(int) (0)] = (Object)("KeyBackup");
_r[(int) (1)] = (Object)("Key Backup");
_r[(int) (2)] = (Object)(parent.__c.True);
_r[(int) (3)] = (Object)("Successful");
 if (true) break;

// Failure closes the form too, so the user must reopen it to retry.
case 17:
this.state = 18;
_title = "Backup";
_message = "Keys not Backed up, check logs.";
parent._jfx.Msgbox2(parent._passwordform,_message,_title,"Ok","","",parent._jfx.MSGBOX_ERROR);
parent._passwordform.Close();
_r[(int) (0)] = (Object)("KeyBackup");
_r[(int) (1)] = (Object)("Key(s) Backed Up");
_r[(int) (2)] = (Object)(parent.__c.False);
_r[(int) (3)] = (Object)(_message);
 if (true) break;

case 18:
this.state = 19;
 if (true) break;

case 19:
this.state = 20;
 if (true) break;

case 20:
this.state = 37;
 if (true) break;

case 22:
this.state = 23;
if (true) break;

// Restore needs the Backup folder cleared first; otherwise it is reported through state 34.
case 23:
this.state = 36;
if (parent._clearfolder(parent._backupfolder)) { 
this.state = 25;
}else {
this.state = 34;
}if (true) break;

// Unzips into _basefolder only when _zipentriesinsidefolder accepts every entry, else state 34.
// _encryptionkey becomes the typed password in both cases, so _importkeyfile decrypts backup files
// with it and later default-key reads on this instance use it too.
case 25:
this.state = 26;
if (parent._zipentriesinsidefolder(parent._backupfilepath,parent._basefolder)) { 
_av = new ArchiverForB4A();
_av.UnZip(ba,parent.__c.File.GetFileParent(parent._backupfilepath),parent.__c.File.GetName(parent._backupfilepath),parent._basefolder,"UNZIP");
}else {
this.state = 34;
}
parent._encryptionkey = parent._txtpwdpwd.getText();
if (true) break;

// One failed file makes the restore report failure, though files imported before it stay written.
case 26:
this.state = 35;
if (parent._importkeysfrombackup()) { 
this.state = 28;
}else {
this.state = 34;
}if (true) break;

case 28:
this.state = 29;
_message = "";
_title = "";
_title = "Restore";
_message = "Your keys have been restored!";
parent._jfx.Msgbox(parent._passwordform,_message,_title);
parent._passwordform.Close();
if (true) break;

// Clears the unzipped Backup folder; the result doesn't change the next state.
case 29:
this.state = 32;
if (parent._clearfolder(parent._backupfolder)) { 
this.state = 31;
}if (true) break;

case 31:
this.state = 32;
 if (true) break;

// Re-reads the license status from the license folder with the machine serial number and sends it
// to the callback's "UpdateLic" before reporting success.
case 32:
this.state = 35;
_m = new b4j.example.machineid();
_m._initialize(ba,parent._passwordform,parent._main._keyname);
_l = new b4j.example.licensedtl();
_l._initialize(ba,parent._passwordform,_m._getserialnumber());
_oresults = new Object[(int) (2)];
for (int i = 0;i < _oresults.length;i++) {
_oresults[i] = new Object();
}
_oresults = (Object[])(_l._getlicensestatus(parent._main.ftpUser));
parent.__c.CallSubNew2(ba,parent._callbackmodule,"UpdateLic",_oresults);
_r[(int) (0)] = (Object)("KeyRestore");
_r[(int) (1)] = (Object)("Key(s) Restore");
_r[(int) (2)] = (Object)(parent.__c.True);
_r[(int) (3)] = (Object)("Successful");
 if (true) break;

// Shows the incorrect password label whatever the cause, whether the folder clear, the zip check
// or an import failed.
case 34:
this.state = 35;
parent._lbpwdincorrectpw.setVisible(parent.__c.True);
_r[(int) (0)] = (Object)("KeyRestore");
_r[(int) (1)] = (Object)("Key Restore");
_r[(int) (2)] = (Object)(parent.__c.False);
_r[(int) (3)] = (Object)("Keys not Restored, check logs.");
 if (true) break;

case 35:
this.state = 36;
 if (true) break;

case 36:
this.state = 37;
 if (true) break;

// Sends _r to "MessageHandler" once, for both modes and both outcomes.
case 37:
this.state = -1;
parent.__c.CallSubNew2(ba,parent._callbackmodule,"MessageHandler",_r);
if (true) break;

            }
        }
    }
}
/**
 * Resets the instance fields; _separator gets "," here, and all content builders and
 * _getfieldvalue depend on it.
 */
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_selectedcompanyid = "";
_selectedcompanyname = "";
_selectedmasterkeyfile = "";
_importfilepath = "";
_callbackmodule = new Object();
_passwordform = new anywheresoftware.b4j.objects.Form();
_backupfilepath = "";
_isbackup = __c.False;
_basefolder = "";
_backupfolder = "";
_masterkeyform = new anywheresoftware.b4j.objects.Form();
_memberkeyform = new anywheresoftware.b4j.objects.Form();
_importform = new anywheresoftware.b4j.objects.Form();
_txtmkey = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_ownerform = new anywheresoftware.b4j.objects.Form();
_encryptionkey = "";
_separator = ",";
_txtmkname = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txtmmkcompselect = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txtmmkpassword = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_btmmkcompselect = new anywheresoftware.b4j.objects.ButtonWrapper();
_txtimppassword = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_btimport = new anywheresoftware.b4j.objects.ButtonWrapper();
_btimpcancel = new anywheresoftware.b4j.objects.ButtonWrapper();
_lbimpincorrectpw = new anywheresoftware.b4j.objects.LabelWrapper();
_txtmmkcompentname = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_smbsendtomemfile = new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper();
_smbsendtomememail = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
_smbsendtomemftp = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
_btpwdcancel = new anywheresoftware.b4j.objects.ButtonWrapper();
_btpwdok = new anywheresoftware.b4j.objects.ButtonWrapper();
_lbpwdincorrectpw = new anywheresoftware.b4j.objects.LabelWrapper();
_lbpwdlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_txtpwdpwd = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
return "";
}
/**
 * Deletes the files and then the folder; returns false if a file delete failed, true when the
 * folder doesn't exist; the folder delete itself isn't counted.
 */
public boolean  _clearfolder(String _folder) throws Exception{
boolean _blnfilesdeleted = false;
String _sfilename = "";
_blnfilesdeleted = __c.True;
if (__c.File.IsDirectory(_folder,"")) { 
final anywheresoftware.b4a.BA.IterableList _files = __c.File.ListFiles(_folder);
final int _filecount = _files.getSize();
for (int _index = 0; _index < _filecount;_index++){
_sfilename = BA.ObjectToString(_files.Get(_index));
// Deletes by name from _backupfolder; callers pass _backupfolder, so the listing and the deletes
// refer to the same folder.
if (!__c.File.Delete(_backupfolder,_sfilename)) { 
_blnfilesdeleted = __c.False;
 };
 }
;
// Removing the folder can only work once it is empty, hence after the loop.
__c.File.Delete(_backupfolder,"");
 };
return _blnfilesdeleted;
}
/**
 * Overwrites the file with the content encrypted by the password; success means the file exists
 * afterwards, and errors from opening or writing propagate instead of returning false.
 */
public boolean  _writeencryptedfile(String _contents,String _directoryname,String _filename,String _password) throws Exception{
B4XEncryption _b4xe = null;
byte[] _b = null;
File.OutputStreamWrapper _outx = null;
boolean _blnwritesuccess = false;
_blnwritesuccess = __c.False;
_b4xe = new B4XEncryption();
_b = _b4xe.Encrypt(_contents.getBytes("UTF-8"),_password);
_outx = new File.OutputStreamWrapper();
_outx = __c.File.OpenOutput(_directoryname,_filename,__c.False);
_outx.WriteBytes(_b,(int) (0),_b.length);
_outx.Close();
if (__c.File.Exists(_directoryname,_filename)) { 
_blnwritesuccess = __c.True;
 };
return _blnwritesuccess;
}
/**
 * Builds a member key from the chosen master key, encrypts it with the typed import password,
 * writes it to the export folder, then opens the folder (0), emails it (1) or uploads it (2).
 */
public String  _sendmemberkey(int _messagetype) throws Exception{
boolean _isvalid = false;
String _message = "";
String _title = "";
String _password = "";
String _entityname = "";
String _strcontent = "";
String _masterkeyname = "";
String _companyname = "";
String _masterkey = "";
String _keyid = "";
String _filename = "";
String _datet = "";
byte[] _b = null;
File.OutputStreamWrapper _out = null;
Object[] _ocmessage = null;
clsemail _emlib = null;
String _emailsubject = "";
String _emailbody = "";
List _recipients = null;
List _fullpathcollection = null;
clsftp _ftpdata = null;
_isvalid = __c.True;
// Fails only when all three selections are empty; each failed check shows its own box.
if (_selectedcompanyid.equals("") && _selectedcompanyname.equals("") && _selectedmasterkeyfile.equals("")) { 
_isvalid = __c.False;
_message = "Please choose a company or master key!";
_title = "Member Key";
_jfx.Msgbox2(_memberkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
if (_txtmmkpassword.getText().equals("")) { 
_isvalid = __c.False;
_message = "Please provide import password!";
_title = "Member Key";
_jfx.Msgbox2(_memberkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
if (_txtmmkcompentname.getText().equals("")) { 
_isvalid = __c.False;
_message = "Please provide entity name!";
_title = "Member Key";
_jfx.Msgbox2(_memberkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
if (_sharedmod.hasInvalidChars(_txtmmkpassword.getText(),_main.invalidNameChars)==__c.False && _sharedmod.hasInvalidChars(_txtmmkcompentname.getText(),_main.invalidNameChars)==__c.False) { 
 }else {
_isvalid = __c.False;
_title = "Master Key";
_message = "You have invalid chars in your company/entity name or import password!"+__c.CRLF+"Chars not to use: "+_sharedmod.getInvalidChars(_main.invalidNameChars);
_jfx.Msgbox2(_memberkeyform,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
if (_isvalid==__c.True) { 
_password = _txtmmkpassword.getText();
_entityname = _txtmmkcompentname.getText();
// Reads the chosen master key with the default key; after a failed read each lookup below returns
// "ERROR:" plus its key.
_strcontent = _readdefaultencryptedfile(_main._backupbasename,_selectedmasterkeyfile);
_masterkeyname = _getfieldvalue("kn",_strcontent);
_companyname = _getfieldvalue("cn",_strcontent);
_masterkey = _getfieldvalue("mk",_strcontent);
_keyid = _getfieldvalue("id",_strcontent);
// Example: company "C1" and entity "E1" give "MMK-C1-E1" plus the member key extension.
_filename = "MMK-"+_companyname+"-"+_entityname+_main.memberKeyExtension;
DateTime.setDateFormat("yyyyMMddHHmmss");
_datet = DateTime.Date(DateTime.getNow());
// Unlike _writekeyfile output, this content carries pw=<import password>, which _btimport_action
// compares with the typed text; encrypting with that same password means the recipient needs it to
// open the file.
_strcontent = "kt=MMK"+_separator+"dt="+_datet+_separator+"kn="+_masterkeyname+_separator+"cn="+_companyname+_separator+"mk="+_masterkey+_separator+"pw="+_password+_separator+"id="+_keyid+_separator+"en="+_entityname+_separator;
_b = new B4XEncryption().Encrypt(_strcontent.getBytes("UTF-8"),_password);
_out = new File.OutputStreamWrapper();
_out = __c.File.OpenOutput(_main.memberKeyExportDir,_filename,__c.False);
_out.WriteBytes(_b,(int) (0),_b.length);
_out.Close();
_memberkeyform.Close();
_ocmessage = new Object[(int) (4)];
for (int _i = 0;_i < _ocmessage.length;_i++) {
_ocmessage[_i] = new Object();
}
_ocmessage[(int) (0)] = (Object)("MMKey");
_ocmessage[(int) (1)] = (Object)(_filename);
_ocmessage[(int) (2)] = (Object)(__c.True);
_ocmessage[(int) (3)] = (Object)("Encryption Good");
// The callback is told of success before delivery, so email or upload results are not part of this
// message.
__c.CallSubNew2(ba,_callbackmodule,"MessageHandler",_ocmessage);
switch (_messagetype) {
case 0: {
_sharedmod.openPath(_main.memberKeyExportDir,"");
 break; }
case 1: {
_emlib = new clsemail();
_emailsubject = "";
_emailbody = "";
// Subject and body come from encoded settings and stay empty when those settings are empty.
if (!_main.configLib.getSetting("MESSubMK","").equals("")) {
_emailsubject = _sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESSubMK","")));
 };
if (!_main.configLib.getSetting("MESBodyMK","").equals("")) {
_emailbody = _sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESBodyMK","")));
 };
_recipients = new List();
_recipients.Initialize();
// Server, user, password and recipient settings pass through sharedmod.decodeValue; the export
// file is the only attachment.
_emlib._initialize(ba,_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMserver",""))),(int) (BA.ObjectToNumber(_main.configLib.getSetting("EMport",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMuser",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMpswrd",""))),_sharedmod.sslModeCode(BA.ObjectToString(_main.configLib.getSetting("EMcontype",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMmailto",""))),_recipients,_callbackmodule,BA.ObjectToString(_main.configLib.getSetting("EMauthmode","")),BA.ObjectToBoolean(_main.configLib.getSetting("EMUseHTML","")));
_fullpathcollection = new List();
_fullpathcollection.Initialize();
_fullpathcollection.Add((Object)(_main.memberKeyExportDir+_filename));
_emlib._openemailform(_memberkeyform,_fullpathcollection,_emailsubject,_emailbody);
 break; }
case 2: {
// Uploads only if the file exists; the FTPecrypt value "SFTP - SSH" selects SFTP, any other value
// plain FTP.
if (__c.File.Exists(_main.memberKeyExportDir,_filename)) { 
_ftpdata = new clsftp();
_ftpdata._initialize(ba,_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("FtpHost",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("FtpUser",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("FtpPassword",""))),(int) (BA.ObjectToNumber(_main.configLib.getSetting("FtpPort",""))),BA.ObjectToBoolean(_main.configLib.getSetting("FTPpassivemode","false")),BA.ObjectToString(_main.configLib.getSetting("FtpFolder","")),BA.ObjectToString(_main.configLib.getSetting("FTPecrypt","")));
if (!_main.configLib.getSetting("FTPecrypt","").equals("SFTP - SSH")) { 
_ftpdata._sendftpfile(__c.File.Combine(_main.memberKeyExportDir,_filename),_callbackmodule,_ownerform);
 }else {
_ftpdata._sendsftpfile(__c.File.Combine(_main.memberKeyExportDir,_filename),_callbackmodule,_ownerform,_main._strsftp_dir,_main._strsftp_filename);
 };
 };
 break; }
default:
 break;
}
;
 };
return "";
}
/**
 * Strips "key=" from a "key=value" slice, e.g. ("kn", "kn=abc") gives "abc". A slice shorter than
 * the key plus one makes substring throw, and the result is "ERROR:" plus the key, which callers
 * detect with contains("ERROR").
 */
public String  _getvalueafterkey(String _key,String _content) throws Exception{
String _getvalue = "";
try {
_getvalue = _content.substring((int) (_key.length()+1),_content.length());
 } 
       catch (Exception e) {
			ba.setLastException(e);
_getvalue = "ERROR"+":"+_key;
_sharedmod._logerror("KeyMgr.GetAfterKeyName",__c.LastException(ba).getMessage());
__c.Log(_getvalue);
 };
return _getvalue;
}
/**
 * Only "MK" maps to "MMK"; any other text, including "SGK", maps to "MK".
 */
public String  toggleKeyType(String _keytypecurrent) throws Exception{
String _result = "";
if (_keytypecurrent.equals("MK")) { 
_result = "MMK";
 }else {
_result = "MK";
 };
return _result;
}
// Returns the value stored as "key=value" in a separator-delimited content string.
public String  _getfieldvalue(String _key,String _content1) throws Exception{
// Scans for "key=" and, once found, for the next separator, then hands the slice to
// _getvalueafterkey.
String _content = "";
int _stringlen = 0;
String _getvalue = "";
int _fieldstartpoint = 0;
boolean _blnfieldfound = false;
int _limit = 0;
int _next = 0;
// The appended ":" keeps the three-character window of a two-letter key inside the string when i
// reaches its limit of length minus 2.
_content = _content1+":";
_blnfieldfound = __c.False;
_stringlen = (int) (_key.length()+1);
_limit = (int) (_content1.length()-2);
for (int _i = 0;_i <= _limit ;_i++ ) {
// A match only sets the start; the value runs to the first separator found after it.
if (_content.substring(_i,(int) (_i+_stringlen)).equals(_key+"=")) { 
_fieldstartpoint = _i;
_blnfieldfound = __c.True;
 };
_next = _i+1;
if (_blnfieldfound==__c.True && _content1.substring(_next,(int) (_next+_separator.length())).equals(_separator)) { 
// Example with "kt=MK,kn=abc," and key "kn": the match is at 6, the separator at 12 is seen when i
// = 11, and substring(6, 12) is "kn=abc". For two-letter keys the end index i + 1 equals _next, so
// the slice stops just before the separator.
_getvalue = _content1.substring(_fieldstartpoint,(int) (_i+_key.length()-1));
break;
 };
 }
// With no match or no following separator, _getvalue stays "" and the result is "ERROR:" plus the
// key; "ERROR" content from a failed read ends the same way.
return _getvalueafterkey(_key,_getvalue);
}
/**
 * Decrypts a whole file with _encryptionkey and returns its UTF-8 text; any exception, from a
 * missing file to a wrong key, becomes "ERROR" and is logged.
 */
public String  _readdefaultencryptedfile(String _directoryname,String _filename) throws Exception{
B4XEncryption _b4xe = null;
byte[] _dec = null;
String _getstring = "";
_b4xe = new B4XEncryption();
try {
_dec = _b4xe.Decrypt(__c.Bit.InputStreamToBytes((java.io.InputStream)(__c.File.OpenInput(_directoryname,_filename).getObject())),_encryptionkey);
_getstring = __c.BytesToString(_dec,(int) (0),_dec.length,"UTF-8");
 } 
       catch (Exception e) {
			ba.setLastException(e);
_getstring = "ERROR";
_sharedmod._logerror("KeyMgr.GetMasterString",__c.LastException(ba).getMessage());
 };
return _getstring;
}
/**
 * Same as _readdefaultencryptedfile, but with the caller's password.
 */
public String  _readencryptedfile(String _directoryname,String _filename,String _password) throws Exception{
B4XEncryption _b4xe = null;
byte[] _dec = null;
String _getstring = "";
_b4xe = new B4XEncryption();
try {
_dec = _b4xe.Decrypt(__c.Bit.InputStreamToBytes((java.io.InputStream)(__c.File.OpenInput(_directoryname,_filename).getObject())),_password);
_getstring = __c.BytesToString(_dec,(int) (0),_dec.length,"UTF-8");
 } 
       catch (Exception e) {
			ba.setLastException(e);
_getstring = "ERROR";
_sharedmod._logerror("KeyMgr.GetMasterString",__c.LastException(ba).getMessage());
 };
return _getstring;
}
/**
 * Returns the timestamped name, or "" when a directory of that name already exists in the folder.
 */
public String  _uniquefoldername(String _directoryname,String _extension) throws Exception{
String _uniquefoldername = "";
String _newfoldername = "";
// setDateFormat is static, so this format stays set for later DateTime.Date calls elsewhere in the
// app.
DateTime.setDateFormat("yyyyMMddHHmmss");
_newfoldername = _randomdigits()+DateTime.Date(DateTime.getNow())+_extension;
if (__c.Not(__c.File.IsDirectory(_directoryname,_newfoldername))) { 
_uniquefoldername = _newfoldername;
 };
return _uniquefoldername;
}
/**
 * Five values from Rnd(0, 10), each 0 to 9, joined as text so leading zeros stay, e.g. "04719".
 */
public String  _randomdigits() throws Exception{
String _digits = "";
for (int _i = 1;_i <= 5 ;_i++ ) {
_digits = _digits+BA.NumberToString(__c.Rnd((int) (0),(int) (10)));
 }
return _digits;
}
/**
 * Reads a key file (default key for SGK, else oldpw), rewrites its fields with this machine's id,
 * and stores it in the member key folder encrypted with the machine serial number; true only if
 * the file exists after writing.
 */
public boolean  _writekeyfile(String _filename,boolean _bln_sgk,String _sgkname,String _oldpw) throws Exception{
machineid _machineid = null;
String _strcontent = "";
String _keyname = "";
String _cname = "";
String _mk = "";
String _idd = "";
String _pw = "";
String _keytype = "";
String _keyfilename = "";
String _md = "";
boolean _blnwritesuccess = false;
boolean _canwrite = false;
String _message = "";
String _title = "";
byte[] _bz = null;
File.OutputStreamWrapper _outz = null;
_blnwritesuccess = __c.False;
_canwrite = __c.True;
_machineid = new machineid();
_machineid._initialize(ba,_importform,_main._keyname);
if (_bln_sgk) { 
_strcontent = _readdefaultencryptedfile(__c.File.GetFileParent(_filename),__c.File.GetName(_filename));
 }else {
_strcontent = _readencryptedfile(__c.File.GetFileParent(_filename),__c.File.GetName(_filename),_oldpw);
 };
_keyname = _getfieldvalue("kn",_strcontent);
_cname = _getfieldvalue("cn",_strcontent);
_mk = _getfieldvalue("mk",_strcontent);
_idd = _getfieldvalue("id",_strcontent);
_md = _machineid.getMachineId();
// SGK keys use the given name as en and are named "MMK" plus id; imported keys keep their en and
// kt fields and are named kt plus id plus the extension.
if (_bln_sgk) { 
_pw = _sgkname;
_keytype = "SGK";
_keyfilename = "MMK"+_idd+_main.memberKeyExtension;
 }else {
_pw = _getfieldvalue("en",_strcontent);
_keytype = _getfieldvalue("kt",_strcontent);
_keyfilename = _keytype+_idd+_main.memberKeyExtension;
 };
DateTime.setDateFormat("yyyyMMddHHmmss");
// The pw field isn't carried over, and md ties the file to this machine.
_strcontent = "kt="+_keytype+_separator+"dt="+DateTime.Date(DateTime.getNow())+_separator+"kn="+_keyname+_separator+"cn="+_cname+_separator+"mk="+_mk+_separator+"id="+_idd+_separator+"en="+_pw+_separator+"md="+_md+_separator;
// An existing file needs a Yes to overwrite; No or a failed delete skips writing and returns
// false.
if (__c.File.Exists(_main._companycode,_keyfilename)) { 
_message = "This Member Key File already exits. Do you want to overwrite?";
_title = "Member Key Import";
if (_jfx.Msgbox2(_importform,_message,_title,"Yes","No","",_jfx.MSGBOX_CONFIRMATION)==DialogResponse.POSITIVE) { 
if (__c.File.Delete(_main._companycode,_keyfilename)) { 
_canwrite = __c.True;
 }else {
_canwrite = __c.False;
 };
 }else {
_canwrite = __c.False;
 };
 };
if (_canwrite) { 
_bz = new B4XEncryption().Encrypt(_strcontent.getBytes("UTF-8"),_machineid._getserialnumber());
_outz = new File.OutputStreamWrapper();
_outz = __c.File.OpenOutput(_main._companycode,_keyfilename,__c.False);
_outz.WriteBytes(_bz,(int) (0),_bz.length);
_outz.Close();
if (__c.File.Exists(_main._companycode,_keyfilename)) { 
_blnwritesuccess = __c.True;
 };
 };
return _blnwritesuccess;
}
/**
 * Must run before anything else: sets up framework state and globals, then stores the parent form
 * for dialogs and the default key used by _readdefaultencryptedfile.
 */
public String  _initialize(BA _ba,anywheresoftware.b4j.objects.Form _owner,String _key) throws Exception{
innerInitialize(_ba);
_ownerform = _owner;
_encryptionkey = _key;
return "";
}
/**
 * Fields kt, dt, kn, cn, mk, id, md, each followed by the separator; the trailing separator is
 * what lets _getfieldvalue find md, the last field.
 */
public String  _buildmasterkeycontent(String _keyname,String _companyname,String _masterkey,String _keyid) throws Exception{
machineid _machid = null;
String _md = "";
String _datet = "";
_machid = new machineid();
_machid._initialize(ba,_masterkeyform,_main._keyname);
_md = _machid.getMachineId();
DateTime.setDateFormat("yyyyMMddHHmmss");
_datet = DateTime.Date(DateTime.getNow());
return "kt=MK"+_separator+"dt="+_datet+_separator+"kn="+_keyname+_separator+"cn="+_companyname+_separator+"mk="+_masterkey+_separator+"id="+_keyid+_separator+"md="+_md+_separator;
}
/**
 * Copies one key file into the target folder re-encrypted with the password, only when it decrypts
 * with the default key and its md field equals this machine's id.
 */
public boolean  _restorekeyfile(String _directoryname,String _filename,String _password,String _targetfolder) throws Exception{
boolean _blnrestored = false;
String _strcontent = "";
machineid _machid = null;
String _md = "";
String _filemd = "";
_blnrestored = __c.False;
_strcontent = _readdefaultencryptedfile(_directoryname,_filename);
_machid = new machineid();
_machid._initialize(ba,_ownerform,_main._keyname);
_md = _machid.getMachineId();
_filemd = _getfieldvalue("md",_strcontent);
// A failed read gives "ERROR", whose md lookup is "ERROR:md"; an existing target is deleted first,
// and a failed delete leaves the result false.
if (!_strcontent.equals("") && _md.equals(_filemd)) { 
if (__c.File.Exists(_targetfolder,_filename)) { 
if (__c.File.Delete(_targetfolder,_filename)) { 
if (_writeencryptedfile(_strcontent,_targetfolder,_filename,_password)) { 
_blnrestored = __c.True;
 };
 };
 }else {
if (_writeencryptedfile(_strcontent,_targetfolder,_filename,_password)) { 
_blnrestored = __c.True;
 };
 };
 };
return _blnrestored;
}
/**
 * Restores one backed-up file by extension: mke to the master key folder, mme to the member key
 * folder, mkl to the license folder, each rebuilt with this machine's md and encrypted with the
 * serial number. Other extensions leave _newcontent empty and return false.
 */
public boolean  _importkeyfile(String _directoryname,String _filename) throws Exception{
boolean _blnimported = false;
String _fileext = "";
String _targetfolder = "";
String _newcontent = "";
machineid _machid = null;
String _md = "";
String _strcontent = "";
String _lp = "";
String _lv = "";
licensedtl _licdtl = null;
int _overwrite = 0;
_blnimported = __c.False;
// Takes the text after the last dot; a name without a dot yields the whole name.
_fileext = _filename.substring(_filename.lastIndexOf(".")+1);
_machid = new machineid();
_machid._initialize(ba,_ownerform,_main._keyname);
_md = _machid.getMachineId();
// During a restore _encryptionkey holds the backup password, so this decrypts with it.
_strcontent = _readdefaultencryptedfile(_directoryname,_filename);
if (_strcontent.contains("ERROR")) { 
return __c.False;
 };
if (_fileext.equals("mke")) { 
String _dt = _getfieldvalue("dt",_strcontent);
String _kn = _getfieldvalue("kn",_strcontent);
String _cn = _getfieldvalue("cn",_strcontent);
String _mk = _getfieldvalue("mk",_strcontent);
String _id = _getfieldvalue("id",_strcontent);
_newcontent = "kt=MK"+_separator+"dt="+_dt+_separator+"kn="+_kn+_separator+"cn="+_cn+_separator+"mk="+_mk+_separator+"id="+_id+_separator+"md="+_md+_separator;
_targetfolder = _main._backupbasename;
 }else if (_fileext.equals("mme")) { 
String _kt = _getfieldvalue("kt",_strcontent);
String _dt = _getfieldvalue("dt",_strcontent);
String _kn = _getfieldvalue("kn",_strcontent);
String _cn = _getfieldvalue("cn",_strcontent);
String _mk = _getfieldvalue("mk",_strcontent);
String _id = _getfieldvalue("id",_strcontent);
String _en = _getfieldvalue("en",_strcontent);
_newcontent = "kt="+_kt+_separator+"dt="+_dt+_separator+"kn="+_kn+_separator+"cn="+_cn+_separator+"mk="+_mk+_separator+"id="+_id+_separator+"en="+_en+_separator+"md="+_md+_separator;
_targetfolder = _main._companycode;
 }else if (_fileext.equals("mkl")) { 
_getfieldvalue("kt",_strcontent);
String _dt = _getfieldvalue("dt",_strcontent);
String _cn = _getfieldvalue("cn",_strcontent);
String _ct = _getfieldvalue("ct",_strcontent);
String _ce = _getfieldvalue("ce",_strcontent);
String _cp = _getfieldvalue("cp",_strcontent);
String _lc = _getfieldvalue("lc",_strcontent);
String _ed = _getfieldvalue("ed",_strcontent);
String _ls = _getfieldvalue("ls",_strcontent);
String _id = _getfieldvalue("id",_strcontent);
String _ms = _getfieldvalue("ms",_strcontent);
// lp and lv live outside this branch because the license checks below read them.
_lp = _getfieldvalue("lp",_strcontent);
String _lm = _getfieldvalue("lm",_strcontent);
_lv = _getfieldvalue("lv",_strcontent);
_newcontent = "kt=LD"+_separator+"dt="+_dt+_separator+"cn="+_cn+_separator+"ct="+_ct+_separator+"ce="+_ce+_separator+"cp="+_cp+_separator+"lc="+_lc+_separator+"ed="+_ed+_separator+"ls="+_ls+_separator+"id="+_id+_separator+"ms="+_ms+_separator+"md="+_md+_separator+"lp="+_lp+_separator+"lm="+_lm+_separator+"lv="+_lv+_separator;
_targetfolder = _main.ftpUser;
 };
// Any missing field leaves an "ERROR:" lookup in _newcontent and blocks the write.
if (!_newcontent.equals("") && !_newcontent.contains("ERROR")) { 
if (__c.File.Exists(_targetfolder,_filename)) { 
_overwrite = 0;
// For an existing license file, when lp isn't true and _isgreater(lv, "1.16") holds, an error box
// shows and the block is left with _overwrite at 0; otherwise the user confirms. Other file types
// overwrite without asking.
overwritecheck: {
if (_fileext.equals("mkl")) { 
_licdtl = new licensedtl();
_licdtl._initialize(ba,_passwordform,_machid._getserialnumber());
if (!_lp.equals(BA.ObjectToString(__c.True)) && !_lp.equals("true")) { 
if (_licdtl._isgreater(_lv,"1.16")) { 
_jfx.Msgbox2(_passwordform,"License key was not imported, Personal Computers (PC's) are not activated on this key. In order to continue, you need a license key that is activated for use on Personal Computers (PC's). Contact your distributer for details.","License Key Import","Ok","","",_jfx.MSGBOX_ERROR);
break overwritecheck;
 };
 };
if (_jfx.Msgbox2(_passwordform,"Do you want to overwrite your existing license key file with the one from your backup?","Restore Keys","Yes","No","",_jfx.MSGBOX_WARNING)==DialogResponse.POSITIVE) { 
_overwrite = 1;
 };
 }else {
_overwrite = 1;
 };
 }
// _overwrite 0 counts as imported with the existing file kept; this covers a declined overwrite
// and the rejected license case above.
if (_overwrite==1) { 
if (__c.File.Delete(_targetfolder,_filename)) { 
if (_writeencryptedfile(_newcontent,_targetfolder,_filename,_machid._getserialnumber())) { 
_blnimported = __c.True;
 };
 };
 }else {
_blnimported = __c.True;
 };
 }else if (_fileext.equals("mkl")) { 
if (!_lp.equals(BA.ObjectToString(__c.True)) && !_lp.equals("true")) { 
_licdtl = new licensedtl();
_licdtl._initialize(ba,_passwordform,_machid._getserialnumber());
if (_licdtl._isgreater(_lv,"1.16")) { 
_jfx.Msgbox2(_passwordform,"License key was not imported, mobile/tablet devices are not activated on this key. In order to continue, you need a license key that is activated for use on mobile/tablets devices. Contact your distributer for details.","License Key Import","Ok","","",_jfx.MSGBOX_ERROR);
return _blnimported;
 };
 };
if (_writeencryptedfile(_newcontent,_targetfolder,_filename,_machid._getserialnumber())) { 
_blnimported = __c.True;
 };
 }else {
if (_writeencryptedfile(_newcontent,_targetfolder,_filename,_machid._getserialnumber())) { 
_blnimported = __c.True;
 };
 };
 };
return _blnimported;
}
/**
 * True only if every entry name, resolved against the canonical base folder, stays under it; e.g.
 * "../x.mke" resolves to the base's parent and gives false. A zip that can't be opened gives
 * false, an empty zip true.
 */
private boolean _zipentriesinsidefolder(String _zippath,String _folder) throws Exception{
// Both sides are canonical so ".." parts are resolved before comparing.
java.io.File _base = new java.io.File(_folder).getCanonicalFile();
try (java.util.zip.ZipFile _zip = new java.util.zip.ZipFile(new java.io.File(_zippath))) {
java.util.Enumeration<? extends java.util.zip.ZipEntry> _entries = _zip.entries();
while (_entries.hasMoreElements()) {
java.io.File _target = new java.io.File(_base,_entries.nextElement().getName()).getCanonicalFile();
// Path.startsWith compares whole name elements, so a sibling folder whose name merely begins with
// the base name doesn't pass.
if (!_target.toPath().startsWith(_base.toPath())) { 
return false;
 };
 }
 } 
catch (java.io.IOException e) {
return false;
 };
return true;
}
/**
 * Imports each file in the Backup folder under _basefolder; true only if every import succeeded,
 * and true when the folder is missing or empty.
 */
public boolean  _importkeysfrombackup() throws Exception{
boolean _blnallsuccess = false;
String _sfilenamesucceeded = "";
String _sfilenamefailed = "";
int _nsuccess = 0;
int _nfailed = 0;
String _sfilename = "";
_blnallsuccess = __c.True;
if (__c.File.IsDirectory(_basefolder,__c.File.GetName(_backupfolder))) { 
final anywheresoftware.b4a.BA.IterableList _files = __c.File.ListFiles(_backupfolder);
final int _filecount = _files.getSize();
for (int _index = 0; _index < _filecount;_index++){
_sfilename = BA.ObjectToString(_files.Get(_index));
if (_importkeyfile(_backupfolder,_sfilename)) { 
_sfilenamesucceeded = _sfilename+__c.CRLF+_sfilenamesucceeded;
_nsuccess = (int) (_nsuccess+1);
 }else {
_sfilenamefailed = _sfilename+__c.CRLF+_sfilenamefailed;
_nfailed = (int) (_nfailed+1);
_blnallsuccess = __c.False;
 };
 }
;
 };
return _blnallsuccess;
}
/**
 * Stores the path for _btimport_action and shows the password dialog modally; the handler closes
 * it after an import attempt.
 */
public String  showImportDialog(String _importpath) throws Exception{
_importfilepath = _importpath;
_importform.Initialize(ba,"frmImport",(double) (298),(double) (120));
_importform.SetFormStyle("UTILITY");
_importform.setResizable(__c.False);
_importform.setBackColor(_jfx.Colors.LightGray);
_importform.getRootPane().LoadLayout(ba,"frmImport");
_importform.SetOwner(_ownerform);
_importform.setTitle("Import Member Key Password");
_lbimpincorrectpw.setVisible(__c.False);
_importform.ShowAndWait();
return "";
}
/**
 * Stores the callback and shows the master key form modally; the generate handler reports through
 * that callback.
 */
public String  _showmasterkeyform(Object _callback) throws Exception{
_callbackmodule = _callback;
_masterkeyform.Initialize(ba,"frmMasterkey",(double) (313),(double) (198));
_masterkeyform.SetFormStyle("UTILITY");
_masterkeyform.setResizable(__c.False);
_masterkeyform.setBackColor(_jfx.Colors.LightGray);
_masterkeyform.getRootPane().LoadLayout(ba,"frmMasterkey");
_masterkeyform.setTitle("Master Key");
_masterkeyform.SetOwner(_ownerform);
_masterkeyform.ShowAndWait();
return "";
}
/**
 * Email and FTP menu items are enabled from the EMEnableOption and EnableFTP settings, which
 * default to disabled.
 */
public String  _showmemberkeyform(Object _callback) throws Exception{
_callbackmodule = _callback;
_memberkeyform.Initialize(ba,"frmMemberKey",(double) (322),(double) (271));
_memberkeyform.SetFormStyle("UTILITY");
_memberkeyform.setResizable(__c.False);
_memberkeyform.setBackColor(_jfx.Colors.LightGray);
_memberkeyform.getRootPane().LoadLayout(ba,"frmMemberKey");
_memberkeyform.setTitle("Member Key");
_memberkeyform.SetOwner(_ownerform);
_smbsendtomememail.setEnabled(BA.ObjectToBoolean(_main.configLib.getSetting("EMEnableOption","false")));
_smbsendtomemftp.setEnabled(BA.ObjectToBoolean(_main.configLib.getSetting("EnableFTP","false")));
_memberkeyform.ShowAndWait();
return "";
}
/**
 * Sets what the OK handler reads (zip path, backup or restore, base folder and its Backup
 * subfolder), then shows the form modally with a prompt matching the mode.
 */
public String  showPasswordForm(Object _callback,String _backupfile,String _basefolder1,boolean _backup) throws Exception{
_callbackmodule = _callback;
_backupfilepath = _backupfile;
_isbackup = _backup;
_basefolder = _basefolder1;
_backupfolder = __c.File.Combine(_basefolder,"Backup");
_passwordform.Initialize(ba,"frmPassword",(double) (321),(double) (131));
_passwordform.SetFormStyle("UTILITY");
_passwordform.setResizable(__c.False);
_passwordform.setBackColor(_jfx.Colors.LightGray);
_passwordform.getRootPane().LoadLayout(ba,"frmPassword");
_passwordform.SetOwner(_ownerform);
_passwordform.setTitle("Keys Backup/Restore Password");
_lbpwdincorrectpw.setVisible(__c.False);
if (_backup) { 
_lbpwdlabel.setText("Provide a password for securing backup.");
 }else {
_lbpwdlabel.setText("Please provide password for restore?");
 };
_passwordform.ShowAndWait();
return "";
}
/**
 * Menu and button choices map to _sendmemberkey types: 1 email, 0 open folder, 2 FTP.
 */
public String  _smbsendtomememail_action() throws Exception{
_sendmemberkey((int) (1));
return "";
}
public String  _smbsendtomemfile_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_sendmemberkey((int) (0));
return "";
}
public String  _smbsendtomemftp_action() throws Exception{
_sendmemberkey((int) (2));
return "";
}
/**
 * Records the sender in BA.senderHolder, then dispatches only ASIGNCOMPANYSELECT with args[0] as
 * the options array; any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "ASIGNCOMPANYSELECT")) {
return _asigncompanyselect((Object[]) args[0]);
}
return BA.SubDelegator.SubNotFound;
}
}
