/*
 * Shows a license-detail form where the user picks a license key file and imports it as a
 * machine-bound date license. The imported license is written, encrypted, into the folder
 * main.ftpUser, and the form reports the status of the license files in a folder. _initialize must
 * run first: it builds the form and stores the owner and the token used to encrypt and read
 * license files. _showlicenseform records the caller in _fxwrt, fills the detail text from
 * _getlicensestatus and blocks in ShowAndWait. After an import or a reload, the new status pair
 * goes back to that caller through CallSubNew2 "UpdateLic". Status checks read each file through
 * keymgr and compare its fields with the clock and with machineid.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4x.object.B4XEncryption;

import java.lang.reflect.Method;
import java.util.HashMap;

public class licensedtl extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance and filled only by the first innerInitialize, so later instances
     * reuse the loaded sub table.
     */
    public static HashMap<String, Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        // ba is null only on the first call, so the FxBA is created once per instance.
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.licensedtl", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // Either branch runs _class_globals, which replaces every form field with a fresh object,
        // so the setup in _initialize must come after this call.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", b4j.example.licensedtl.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

		public Common __c = null;
public JFX _fx = null;
/**
 * Caller that receives "UpdateLic"; it stays a plain Object until _showlicenseform stores the real
 * parent.
 */
public Object _fxwrt = null;
/**
 * Token from _initialize, used as the key when encrypting an import and when keymgr reads license
 * files in the check methods.
 */
public String _msectoken1 = "";
public Form _frml = null;
public ButtonWrapper _btldclose = null;
public ButtonWrapper _btldbrowse = null;
public TextInputControlWrapper.TextFieldWrapper _txtldbrowse = null;
public ButtonWrapper _btldimport = null;
public TextInputControlWrapper.TextAreaWrapper _txtlddetail = null;
public String _lbr = "";
public Form _owner = null;
/**
 * Set by the secret entry in the path field and consumed by one click on _lblicdetail.
 */
public boolean _showkeysting1 = false;
public LabelWrapper _lblicdetail = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;

public String  _btldbrowse_action() throws Exception{
FileChooserWrapper _dlg = null;
String _fname = "";
_dlg = new FileChooserWrapper();
_dlg.Initialize();
_dlg.setTitle("Select License Key to Import");
// Only files ending in main._extension1 are offered.
_dlg.SetExtensionFilter("License Key",Common.ArrayToList(new String[]{"*"+main._extension1}));
_fname = _dlg.ShowOpen(_frml);
// The path field is filled only when the chosen path names an existing file.
if (File.Exists(File.GetFileParent(_fname),File.GetName(_fname))) {
_txtldbrowse.setText(_fname);
 };
return "";
}
public String  _btldclose_action() throws Exception{
_frml.Close();
return "";
}
public String  _btldimport_action() throws Exception{
String _k = "";
String _kt = "";
String _dt = "";
String _fname = "";
String _cn = "";
String _ct = "";
String _ce = "";
String _cp = "";
String _lc = "";
String _ed = "";
String _ls = "";
String _id = "";
String _ms = "";
String _lp = "";
String _lm = "";
String _lv = "";
String _mi = "";
String _data = "";
boolean _wipe = false;
boolean _write = true;
byte[] _b = null;
keymgr _lk = null;
machineid _m = null;
 // Entering "secure" plus the unlock code enables the hidden key string view
if ((_txtldbrowse.getText()).equals("secure"+main._secretcode)) { 
_showkeysting1 = true;
_txtldbrowse.setText("");
 }else {
// The text field holds the full path, so it is split into folder and file name for each File call.
if (File.Exists(File.GetFileParent(_txtldbrowse.getText()),File.GetName(_txtldbrowse.getText()))) {
_wipe = false;
_write = true;
_lk = new keymgr();
// The source key is read with main._keyname, while the check methods read imported files with
// _msectoken1.
_lk._initialize(ba,_owner,main._keyname);
_m = new machineid();
_m._initialize(ba,_owner,main._keyname);
_k = _lk._readdefaultencryptedfile(File.GetFileParent(_txtldbrowse.getText()),File.GetName(_txtldbrowse.getText()));
_kt = _lk._getfieldvalue("kt",_k);
_cn = _lk._getfieldvalue("cn",_k);
_ct = _lk._getfieldvalue("ct",_k);
_ce = _lk._getfieldvalue("ce",_k);
_cp = _lk._getfieldvalue("cp",_k);
_lc = _lk._getfieldvalue("lc",_k);
_ed = _lk._getfieldvalue("ed",_k);
_ls = _lk._getfieldvalue("ls",_k);
_id = _lk._getfieldvalue("id",_k);
_ms = _lk._getfieldvalue("ms",_k);
_lp = _lk._getfieldvalue("lp",_k);
_lm = _lk._getfieldvalue("lm",_k);
_lv = _lk._getfieldvalue("lv",_k);
// This computer's id is stored as the md field, which _matchesmachine later compares.
_mi = _m.getMachineId();
 //Verify key type
if ((_kt).equals("LC")) { 
 //Keys newer than version 1.16 must be activated for PC use
if (!(_lp).equals(BA.ObjectToString(true)) && !(_lp).equals("true")) { 
// The comparison is numeric: lv "1.2" parses to 1.2, which exceeds 1.16, so the key is rejected. A
// missing or non-numeric lv gives false, and the import continues.
if (_isgreater(_lv,"1.16")) { 
_fx.Msgbox2(_frml,"License key was not imported, Personal Computers (PC's) are not activated on this key. In order to continue, you need a license key that is activated for use on Personal Computers (PC's). Contact your distributer for details.","License Key Import","Ok","","",JFX.MSGBOX_ERROR);
if (true) return "";
 };
 };
// This changes the global date format, so _isdatevalid sets its own before parsing.
DateTime.setDateFormat("yyyyMMddHHmmss");
_dt = DateTime.Date(DateTime.getNow());
// The name depends only on the id, so re-importing the same id writes to the same file name.
_fname = "LD"+_id+main._extension1;
// The record is rebuilt as type LD with the import time and machine id added. Every field,
// including the last, is followed by _lbr.
_data = "kt=LD"+_lbr+"dt="+_dt+_lbr+"cn="+_cn+_lbr+"ct="+_ct+_lbr+"ce="+_ce+_lbr+"cp="+_cp+_lbr+"lc="+_lc+_lbr+"ed="+_ed+_lbr+"ls="+_ls+_lbr+"id="+_id+_lbr+"ms="+_ms+_lbr+"md="+_mi+_lbr+"lp="+_lp+_lbr+"lm="+_lm+_lbr+"lv="+_lv+_lbr;
 //Existing license files must be wiped before the new one is written
if (_countlicensefiles(main.ftpUser)>0) { 
// _countlicensefiles counts every entry in the folder, not only license files.
int _result = _fx.Msgbox2(_frml,"You have one or more license key file already in place. If you proceed in importing this new license key file, all other files will get wiped out. Do you want to proceed?","License Key Import","Yes","No","",JFX.MSGBOX_CONFIRMATION);
// "No" leaves both flags false, so nothing is written.
if (_result==DialogResponse.POSITIVE) { 
_wipe = true;
_write = false;
 }else {
_write = false;
 };
 };
if (_wipe) { 
// Writing happens only if every delete succeeded. An empty folder also returns false, but it never
// reaches here because the count was above zero.
if (_deletelicensefiles(main.ftpUser)) { 
_write = true;
 };
 };
if (_write) { 
// The data is encrypted with _msectoken1, the same token that keymgr is given in the read methods,
// so the result can be read back.
_b = new B4XEncryption().Encrypt(_data.getBytes("UTF-8"),_msectoken1);
File.OutputStreamWrapper _out = new File.OutputStreamWrapper();
// false opens the file without appending, replacing any file of that name.
_out = File.OpenOutput(main.ftpUser,_fname,false);
_out.WriteBytes(_b,0,_b.length);
_out.Close();
if (File.Exists(main.ftpUser,_fname)) { 
// Reading the new file back through keymgr confirms it decrypts before success is reported.
if (_showlicensedetail(main.ftpUser,_fname)) { 
_txtldbrowse.setText("");
_fx.Msgbox(_frml,"License key imported successfully!","License Key Import");
Object[] _lret = new Object[2];
for (int d1 = 0;d1 < _lret.length;d1++) {
_lret[d1] = new Object();
}
_lret = (Object[]) _getlicensestatus(main.ftpUser);
// The fresh code and message are sent to the caller's UpdateLic.
Common.CallSubNew2(ba,_fxwrt,"UpdateLic",_lret);
 };
 };
 };
 }else {
// Reached when the key type is not LC.
_fx.Msgbox2(_frml,"There was a problem importing License key. The key seems to be of the wrong format.","License Key Import","Ok","","",JFX.MSGBOX_ERROR);
 };
 }else {
_fx.Msgbox2(_frml,"License key file could not be found!","License Key Import","Ok","","",JFX.MSGBOX_ERROR);
 };
 };
return "";
}
/**
 * Returns true while the ed field, parsed as MM/dd/yyyy, is not earlier than the current time.
 */
public boolean  _isdatevalid(String _path,String _fname) throws Exception{
keymgr _lk = null;
String _dts = "";
long _l = 0L;
boolean _valid = false;
try {
_valid = false;
_lk = new keymgr();
_lk._initialize(ba,_owner,_msectoken1);
_dts = _lk._getfieldvalue("ed",_lk._readdefaultencryptedfile(_path,_fname));
DateTime.setDateFormat("MM/dd/yyyy");
_l = DateTime.DateParse(_dts);
if (_l>=DateTime.getNow()) { 
_valid = true;
 };
 } 
       catch (Exception e) {
			// Any failure, such as an unreadable file or a badly formatted date, is logged and
			// treated as not valid.
			ba.setLastException(e);
_sharedmod._logerror("LicenseDtl.CheckDate",Common.LastException(ba).getMessage());
_valid = false;
 };
return _valid;
}
/**
 * True only for files whose kt is LD, which is the type written by an import.
 */
public boolean  _isdatelicense(String _path,String _fname) throws Exception{
keymgr _lk = null;
boolean _res = false;
_res = false;
_lk = new keymgr();
_lk._initialize(ba,_owner,_msectoken1);
if ((_lk._getfieldvalue("kt",_lk._readdefaultencryptedfile(_path,_fname))).equals("LD")) { 
_res = true;
 };
return _res;
}
/**
 * True when the file's md field matches this computer according to machineid.
 */
public boolean  _matchesmachine(String _path,String _fname) throws Exception{
machineid _m = null;
keymgr _lk = null;
boolean _res = false;
_res = false;
_m = new machineid();
_m._initialize(ba,_owner,main._keyname);
_lk = new keymgr();
_lk._initialize(ba,_owner,_msectoken1);
if (_m._matchesmachineid(_lk._getfieldvalue("md",_lk._readdefaultencryptedfile(_path,_fname)))) { 
_res = true;
 };
return _res;
}
/**
 * Returns true only when both strings are numbers and the first is larger; for example ("2", "x")
 * gives false.
 */
public boolean  _isgreater(String _n1,String _n2) throws Exception{
double _d1 = 0;
double _d2 = 0;
if (Common.IsNumber(_n1)) { 
_d1 = Double.parseDouble(_n1);
if (Common.IsNumber(_n2)) { 
_d2 = Double.parseDouble(_n2);
Common.Log(BA.NumberToString(_d1)+", "+BA.NumberToString(_d2));
if (_d1>_d2) { 
if (true) return true;
 }else {
if (true) return false;
 };
 }else {
if (true) return false;
 };
 };
return false;
}
public String  _class_globals() throws Exception{
_fx = new JFX();
_fxwrt = new Object();
_msectoken1 = "";
_frml = new Form();
_btldclose = new ButtonWrapper();
_btldbrowse = new ButtonWrapper();
_txtldbrowse = new TextInputControlWrapper.TextFieldWrapper();
_btldimport = new ButtonWrapper();
_txtlddetail = new TextInputControlWrapper.TextAreaWrapper();
 //Field separator used in license key files
_lbr = ",";
_owner = new Form();
_showkeysting1 = false;
_lblicdetail = new LabelWrapper();
return "";
}
/**
 * Counts every listed entry with a non-empty name, whatever its type.
 */
public int  _countlicensefiles(String _fdbl) throws Exception{
BA.IterableList _l = null;
int _count = 0;
_l = File.ListFiles(_fdbl);
final int limit = _l.getSize();
for (int _i = 0;_i < limit ;_i++) {
if (BA.ObjectToString(_l.Get(_i)).length()>0) { 
_count++;
 };
 }
return _count;
}
/**
 * Stops at the first failed delete and returns false, possibly leaving some files in place. It
 * returns true only if at least one file was deleted and none failed.
 */
public boolean  _deletelicensefiles(String _fdbl) throws Exception{
BA.IterableList _l = null;
String _fname = "";
boolean _b = false;
_b = false;
_l = File.ListFiles(_fdbl);
final int limit = _l.getSize();
for (int _i = 0;_i < limit ;_i++) {
_fname = BA.ObjectToString(_l.Get(_i));
if (_fname.length()>0) { 
if (!File.Delete(_fdbl,_fname)) { 
if (true) return false;
 };
_b = true;
 };
 }
return _b;
}
/**
 * Returns the first non-empty name in list order, or "" when the folder is empty.
 */
public String  _firstfilename(String _fdbl) throws Exception{
BA.IterableList _l = null;
String _fname = "";
String _rfn = "";
_l = File.ListFiles(_fdbl);
final int limit = _l.getSize();
for (int _i = 0;_i < limit ;_i++) {
_fname = BA.ObjectToString(_l.Get(_i));
if (_fname.length()>0) { 
_rfn = _fname;
break;
 };
 }
return _rfn;
}
/**
 * Reads the ms field from the first file in the folder and returns "ERROR" if that fails.
 */
public String  _getmaxfilesize(String _path) throws Exception{
keymgr _lk = null;
String _mfs = "";
try {
_lk = new keymgr();
_lk._initialize(ba,_owner,_msectoken1);
_mfs = _lk._getfieldvalue("ms",_lk._readdefaultencryptedfile(_path,_firstfilename(_path)));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_sharedmod._logerror("LicenseDtl.GetMaxFileSize",Common.LastException(ba).getMessage());
_mfs = "ERROR";
 };
return _mfs;
}
/**
 * Stores the owner and token, then loads the fixed-size utility layout owned by the parent form.
 */
public String  _initialize(BA _ba,Form _parent,String _sectoken) throws Exception{
innerInitialize(_ba);
_owner = _parent;
_msectoken1 = _sectoken;
_frml.Initialize(ba,"frmLicenseDetail",447.0,358.0);
_frml.setBackColor(_fx.Colors.Gray);
_frml.SetFormStyle("UTILITY");
_frml.setResizable(false);
_frml.getRootPane().LoadLayout(ba,"frmLicenseDetail");
_frml.SetOwner(_parent);
_showkeysting1 = false;
return "";
}
/**
 * The secret view opens only once per entry of the unlock code, because the flag is cleared first.
 */
public String  _lblicdetail_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
secret _retr = null;
if (_showkeysting1) { 
_showkeysting1 = false;
_retr = new secret();
_retr._initialize(ba,_frml);
_retr._show(this);
 };
return "";
}
/**
 * Returns {code, message}. The checks run in order: file count, existence, type, expiry, then
 * machine. For example, two files give code 4, and one expired LD file gives code 1. Only code 0
 * means the license is good.
 */
public Object  _getlicensestatus(String _fdbl) throws Exception{
String _fname = "";
Object[] _lret = new Object[2];
for (int i = 0;i < _lret.length ;i++) {
_lret[i] = new Object();
}
if (_countlicensefiles(_fdbl)==0) { 
_lret[0] = 5;
_lret[1] = "No License";
 }else if(_countlicensefiles(_fdbl)==1) { 
_fname = _firstfilename(_fdbl);
if (File.Exists(_fdbl,_fname)) { 
if (_isdatelicense(_fdbl,_fname)) { 
if (_isdatevalid(_fdbl,_fname)) { 
if (_matchesmachine(_fdbl,_fname)) { 
 //Success code
_lret[0] = 0;
_lret[1] = "License Good";
 }else {
_lret[0] = 6;
_lret[1] = "License Lock Not Valid";
 };
 }else {
_lret[0] = 1;
_lret[1] = "License Expired";
 };
 }else {
_lret[0] = 2;
_lret[1] = "License Format Bad";
 };
 }else {
_lret[0] = 3;
_lret[1] = "License Not Found";
 };
 }else {
_lret[0] = 4;
_lret[1] = "To Many License";
 };
return _lret;
}
public boolean  _showlicensedetail(String _fdbl,String _fname) throws Exception{
keymgr _lk = null;
String _k = "";
String _cn = "";
String _ct = "";
String _ce = "";
String _cp = "";
String _lc = "";
String _ed = "";
String _id = "";
String _ms = "";
String _ln = "";
boolean _res = false;
_res = false;
// Returns false and leaves the detail text unchanged when the file is missing.
if (File.Exists(_fdbl,_fname)) { 
_lk = new keymgr();
_lk._initialize(ba,_owner,_msectoken1);
_k = _lk._readdefaultencryptedfile(_fdbl,_fname);
_cn = _lk._getfieldvalue("cn",_k);
_ct = _lk._getfieldvalue("ct",_k);
_ce = _lk._getfieldvalue("ce",_k);
_cp = _lk._getfieldvalue("cp",_k);
_lc = _lk._getfieldvalue("lc",_k);
_ed = _lk._getfieldvalue("ed",_k);
_id = _lk._getfieldvalue("id",_k);
_ms = _lk._getfieldvalue("ms",_k);
// Builds the multi-line summary shown in the detail text area from the decrypted fields.
_ln = "License Registration Information:"+__c.CRLF+" "+__c.CRLF+"Compnay/Entity Name = "+_cn+__c.CRLF+"Contact Name = "+_ct+__c.CRLF+"Contact Phone = "+_cp+__c.CRLF+"Contact Email = "+_ce+__c.CRLF+"Master Key Count = "+_lc+__c.CRLF+"License Key Expiration = "+_ed+__c.CRLF+"License ID = "+_id+__c.CRLF+"File Size Limit MB = "+_ms;
_txtlddetail.setText(_ln);
_res = true;
 };
return _res;
}
/**
 * _param[0] is the folder whose first file is shown, but the status sent afterwards always comes
 * from main.ftpUser.
 */
public String  _reloadlicensedetail(Object[] _param) throws Exception{
boolean _res = false;
Object[] _lret = null;
_res = _showlicensedetail(BA.ObjectToString(_param[0]),_firstfilename(BA.ObjectToString(_param[0])));
if (_res) { 
_lret = new Object[2];
for (int d5 = 0;d5 < _lret.length;d5++) {
_lret[d5] = new Object();
}
_lret = (Object[]) _getlicensestatus(main.ftpUser);
Common.CallSubNew2(ba,_fxwrt,"UpdateLic",_lret);
 };
return "";
}
public String  _showlicenseform(Object _parent,String _path) throws Exception{
String _info = "";
Object[] _lret = null;
_fxwrt = _parent;
_lret = (Object[]) _getlicensestatus(_path);
// The code is a boxed Integer, so equals(0) matches only success code 0.
if ((_lret[0]).equals(0)) { 
_showlicensedetail(_path,_firstfilename(_path));
 }else {
// For any other code, the detail area shows the error code and message instead of the license
// fields.
_info = "ERROR:"+BA.ObjectToString(_lret[0])+" "+BA.ObjectToString(_lret[1]);
_txtlddetail.setText(_info);
 };
// Blocks until the form is closed.
_frml.ShowAndWait();
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Only RELOADLICENSEDETAIL is dispatched, and its args[0] must be an Object[]; any other name
// returns SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "RELOADLICENSEDETAIL")) {
return _reloadlicensedetail((Object[])(args[0]));
}
return BA.SubDelegator.SubNotFound;
}
}
