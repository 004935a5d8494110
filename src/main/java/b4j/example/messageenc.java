/*
 * Composes, encrypts and shares text messages, and decrypts received ones, using key files tied to
 * a selected company entry and to this machine. showEncryptForm or decryptFile first store a
 * callback object. decryptFile finds the matching key file, checks its machine id, decrypts the
 * message and opens it through showMessage. sendMessage stamps the text with the sender, encrypts
 * it, writes it to a dated folder, then saves, emails or uploads it. The company name, code and
 * file fields are shared by all methods; the file's "MK" prefix picks the branch, and results
 * reach the callback through its DecResults and MessageHandler subs.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Implements SubDelegator so that other modules can invoke asignCompanySelect by name through
 * callSub.
 */
public class messageenc extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the sub table is loaded by reflection for the first instance only,
     * and every later instance reuses it.
     */
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA only on the first call, then runs class_globals, which resets every field;
     * _initialize therefore calls this before it assigns the owner and company values, or they
     * would be wiped.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.messageenc", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode class_globals is invoked by reflection; otherwise it is raised as an
        // event, and both paths reach the same method.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", b4j.example.messageenc.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4j.objects.Form _mainform = null;
public anywheresoftware.b4j.objects.Form _ownerform = null;
/**
 * Receives the DecResults and MessageHandler calls; decryptFile and showEncryptForm overwrite it,
 * and sendMessage reuses whatever was stored last.
 */
public Object _callback = null;
public String _companyname = "";
public String _companycode = "";
/**
 * Its first two characters decide every "MK" branch, so it must hold at least two characters
 * wherever substring(0, 2) runs on it.
 */
public String _companyfile = "";
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _txtimpute = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btmescompsel = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcompany = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btmescancel = null;
public anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _mbmessendto = null;
public anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mimestoemail = null;
public anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mimestoftp = null;
public anywheresoftware.b4j.objects.ImageViewWrapper _ivmsgshare = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
/**
 * Expects at least three entries (name, code, file) and stores them as the current company.
 * Example: name "North" with file "MK_01" shows "North - MK"; any file not starting with "MK"
 * shows "North - MMK".
 */
public String  _asigncompanyselect(Object[] _paraminfo) throws Exception{
String _comp = "";
_companyname = BA.ObjectToString(_paraminfo[(int) (0)]);
_companycode = BA.ObjectToString(_paraminfo[(int) (1)]);
_companyfile = BA.ObjectToString(_paraminfo[(int) (2)]);
if (_companyfile.substring((int) (0),(int) (2)).equals("MK")) { 
_comp = "MK";
 }else {
_comp = "MMK";
 };
_txtcompany.setText(""+_companyname+" - "+_comp);
return "";
}
/**
 * Closes the compose/read form without sending anything.
 */
public String  _btmescancel_action() throws Exception{
_mainform.Close();
return "";
}
/**
 * Passes this object to the dialog, and callSub accepts ASIGNCOMPANYSELECT, which stores the
 * chosen company on this object.
 */
public String  _btmescompsel_action() throws Exception{
b4j.example.clscompanyselect _objselectcompany = null;
_btmescompsel.setId("Mes");
_objselectcompany = new b4j.example.clscompanyselect();
_objselectcompany._initialize(ba,_main._backupbasename,_main._companycode,_mainform);
_objselectcompany.showDialog((Object)(this),__c.False);
return "";
}
/**
 * Gives every form, control and company field a fresh, empty value; innerInitialize runs it each
 * time.
 */
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_mainform = new anywheresoftware.b4j.objects.Form();
_ownerform = new anywheresoftware.b4j.objects.Form();
_callback = new Object();
_companyname = "";
_companycode = "";
_companyfile = "";
_txtimpute = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_btmescompsel = new anywheresoftware.b4j.objects.ButtonWrapper();
_txtcompany = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_btmescancel = new anywheresoftware.b4j.objects.ButtonWrapper();
_mbmessendto = new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper();
_mimestoemail = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
_mimestoftp = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
_ivmsgshare = new anywheresoftware.b4j.objects.ImageViewWrapper();
return "";
}
/**
 * Reports every outcome to the callback's DecResults sub with the status, a message and a file
 * name, and never throws for a missing key or a machine mismatch.
 */
public String  _decryptfile(Object _callbackparam,String _filenameparam) throws Exception{
b4j.example.machineid _machidobject = null;
String _strserialnumber = "";
String _strciphername = "";
String _strfilename = "";
String _strcompid = "";
b4j.example.keymgr _keymgrobject = null;
String _keydata = "";
String _mkkey = "";
String _macid = "";
Object[] _xparam = null;
anywheresoftware.b4x.object.B4XEncryption _encrypter = null;
byte[] _decbytes = null;
String _decryptedtext = "";
_callback = _callbackparam;
_machidobject = new b4j.example.machineid();
_machidobject._initialize(ba,_mainform,_main._keyname);
_strserialnumber = _machidobject._getserialnumber();
_strfilename = _sharedmod._getprefix(__c.File.GetName(_filenameparam),"_");
// A prefix of "MK" uses the master key extension and the backup base folder; any other prefix uses
// the member extension and the current company code folder.
if (_strfilename.substring((int) (0),(int) (2)).equals("MK")) { 
_strciphername = _main.masterKeyExtension;
_strcompid = _main._backupbasename;
 }else {
_strciphername = _main.memberKeyExtension;
_strcompid = _main._companycode;
 };
// the key file is named after the message file plus the company's suffix
if (__c.File.Exists(_strcompid,_strfilename+_strciphername)) { 
_keymgrobject = new b4j.example.keymgr();
_keymgrobject._initialize(ba,_ownerform,_strserialnumber);
_keydata = _keymgrobject._readdefaultencryptedfile(_strcompid,_strfilename+_strciphername);
_mkkey = _keymgrobject._getfieldvalue("mk",_keydata);
_macid = _keymgrobject._getfieldvalue("md",_keydata);
// The three entries are read later by asignCompanySelect as name, code and file, so the key file
// name becomes the company file, and its prefix decides the label and any reply's branch.
_xparam = new Object[(int) (3)];
{
int d0 = _xparam.length;
for (int i0 = 0;i0 < d0;i0++) {
_xparam[i0] = new Object();
}
}
;
_xparam[(int) (0)] = _keymgrobject._getfieldvalue("kn",_keydata);
_xparam[(int) (1)] = _keymgrobject._getfieldvalue("cn",_keydata);
_xparam[(int) (2)] = (Object)(_strfilename+_strciphername);
// Decryption is attempted only when the key's "md" field matches this machine; otherwise status 2
// is reported with the key file name.
if (_machidobject._matchesmachineid(_macid)) { 
try {
_encrypter = new anywheresoftware.b4x.object.B4XEncryption();
// Reads the whole message file into memory and decrypts it with the key's "mk" value; sendMessage
// encrypts with the same field, so the bytes are decoded as UTF-8 to match.
_decbytes = _encrypter.Decrypt(__c.Bit.InputStreamToBytes((java.io.InputStream)(__c.File.OpenInput(__c.File.GetFileParent(_filenameparam),__c.File.GetName(_filenameparam)).getObject())),_mkkey);
_decryptedtext = __c.BytesToString(_decbytes,(int) (0),_decbytes.length,"UTF-8");
// Success sends the string "C", while failures send the integers 2 or 5, so the callback must
// accept both types.
__c.CallSubNew2(ba,_callback,"DecResults",new Object[]{(Object)("C"),(Object)("Decryption Good"),(Object)(_strfilename)});
// showMessage runs inside the try, so a failure while building the form sends a second DecResults
// with status 5 after the success call.
_showmessage(_decryptedtext,_xparam);
 } 
       catch (Exception e13) {
			// Any exception from reading, decrypting or showing is stored as the last exception,
			// and its message is passed back with status 5.
			ba.setLastException(e13);
__c.CallSubNew2(ba,_callback,"DecResults",new Object[]{(Object)(5),(Object)(__c.LastException(ba).getMessage()),(Object)(_strfilename)});
if (true) return "";
 };
 }else {
__c.CallSubNew2(ba,_callback,"DecResults",new Object[]{(Object)(2),(Object)("License Lock Error"),(Object)(_strfilename+_strciphername)});
 };
 }else {
__c.CallSubNew2(ba,_callback,"DecResults",new Object[]{(Object)(2),(Object)("Key Not Found"),(Object)(_strfilename)});
 };
return "";
}
/**
 * shareTarget is 0, 1 or 2 as passed by the three menu handlers; any other value encrypts and
 * writes the file but does nothing further.
 */
public String  _sendmessage(int _sharetarget) throws Exception{
b4j.example.machineid _machidobject = null;
String _strserialnumber = "";
b4j.example.keymgr _keymgrobject = null;
b4j.example.clspathstorage _pathstorage = null;
String _strsendername = "";
String _fullfilename = "";
String _keydata = "";
String _strmkkey = "";
String _strkeytype = "";
String _strkeysn = "";
String _strmacid = "";
String _encryptedpath = "";
String _specialpath = "";
String _strvalidtimestamp = "";
String _strfilename = "";
b4j.example.clsemail _objemail = null;
String _mailsubject = "";
String _mailbody = "";
anywheresoftware.b4a.objects.collections.List _recipients = null;
b4j.example.clsftp _ftpobject = null;
b4j.example.clscompanyselect _objselectcompany = null;
anywheresoftware.b4x.object.B4XEncryption _encrypter = null;
byte[] _encbyte = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
boolean _fileexists = false;
anywheresoftware.b4a.objects.collections.List _files = null;
// Both the company file and the company code must be non-empty; otherwise the company selector
// opens instead.
if (_companyfile.length()!=0 && _companycode.length()!=0) { 
_machidobject = new b4j.example.machineid();
_machidobject._initialize(ba,_mainform,_main._keyname);
_strserialnumber = _machidobject._getserialnumber();
_keymgrobject = new b4j.example.keymgr();
_keymgrobject._initialize(ba,_ownerform,_strserialnumber);
_strsendername = "";
// For "MK" entries the sender is the company code; otherwise it is the "en" field of the company
// key file read from the company code folder.
if (_companyfile.substring((int) (0),(int) (2)).equals("MK")) { 
_strsendername = _companycode;
 }else {
_strsendername = _keymgrobject._getfieldvalue("en",_keymgrobject._readdefaultencryptedfile(_main._companycode,_companyfile));
 };
// Sets the shared DateTime format, which also affects later date formatting elsewhere in the
// program.
__c.DateTime.setDateFormat("EEE, d MMM yyyy HH:mm:ss");
// The stamp is written into the text area itself, so a send refused by the machine check leaves it
// there, and a retry appends a second stamp.
_txtimpute.setText(_txtimpute.getText()+__c.CRLF+""+__c.CRLF+"("+_strsendername+", "+__c.DateTime.Date(__c.DateTime.getNow())+")");
_fullfilename = "";
if (_companyfile.substring((int) (0),(int) (2)).equals("MK")) { 
_fullfilename = _main._backupbasename;
 }else {
_fullfilename = _main._companycode;
 };
// Key folder follows the same rule as in decryptFile: backup base folder for "MK", company code
// folder otherwise.
_keydata = _keymgrobject._readdefaultencryptedfile(_fullfilename,_companyfile);
_strmkkey = _keymgrobject._getfieldvalue("mk",_keydata);
_strkeytype = _keymgrobject._getfieldvalue("kt",_keydata);
_strkeysn = _keymgrobject._getfieldvalue("id",_keydata);
_strmacid = _keymgrobject._getfieldvalue("md",_keydata);
// A key bound to another machine only shows an error box; no file is written and the callback is
// not called.
if (_machidobject._matchesmachineid(_strmacid)==__c.False) { 
_strvalidtimestamp = "";
_strfilename = "File Error Encrypt";
_strvalidtimestamp = "License Lock Error for file:"+_companyfile;
_jfx.Msgbox2(_ownerform,_strvalidtimestamp,_strfilename,"Close","","",anywheresoftware.b4j.objects.JFX.MSGBOX_ERROR);
 }else {
_pathstorage = new b4j.example.clspathstorage();
_pathstorage._initialize(ba);
// The message goes into a dated folder nested inside another dated folder under the encrypted
// message directory.
_encryptedpath = _pathstorage._makedatedname(_main.encryptedMessageDir,__c.True);
_specialpath = _pathstorage._makedatedname(_encryptedpath,__c.False);
_strvalidtimestamp = _pathstorage._maketimestampedname(_main.encryptedExtension,__c.True);
// The file name joins the toggled key type, the key id, "_" and a timestamped name; decryptFile
// takes the part before "_" and adds an extension to find the key file.
_strfilename = _keymgrobject.toggleKeyType(_strkeytype)+_strkeysn+"_"+_strvalidtimestamp;
// If the folder cannot be ensured, nothing is encrypted or reported.
if (_pathstorage._ensuredirectory(_specialpath)) { 
_encrypter = new anywheresoftware.b4x.object.B4XEncryption();
_encbyte = _encrypter.Encrypt(_txtimpute.getText().getBytes("UTF-8"),_strmkkey);
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// False means the file is overwritten, not appended to.
_out = __c.File.OpenOutput(_specialpath,_strfilename,__c.False);
_out.WriteBytes(_encbyte,(int) (0),_encbyte.length);
_out.Close();
_mainform.Close();
_fileexists = __c.False;
// Re-checks the file on disk, so the fileExists flag passed to MessageHandler reflects what was
// actually written.
if (__c.File.Exists(_specialpath,_strfilename)) { 
_fileexists = __c.True;
 };
// The "EncM" notice is sent for every target before the target-specific handling below.
__c.CallSubNew2(ba,_callback,"MessageHandler",new Object[]{(Object)("EncM"),(Object)(_strfilename),(Object)(_fileexists),(Object)("")});
// 0 = save to file, 1 = send by e-mail, 2 = upload by FTP
switch (_sharetarget) {
case 0: {
__c.CallSubNew2(ba,_callback,"MessageHandler",new Object[]{(Object)("File"),(Object)(_strfilename),(Object)(_fileexists),(Object)("")});
_sharedmod.openPath(_specialpath,"");
 break; }
case 1: {
_objemail = new b4j.example.clsemail();
_mailsubject = "";
_mailbody = "";
// Subject and body come from the configuration only when set, and are passed through decodeValue
// first.
if ((_main.configLib.getSetting("MESSubMF","")).equals("") == false) { 
_mailsubject = _sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESSubMF","")));
 };
if ((_main.configLib.getSetting("MESBodyMF","")).equals("") == false) { 
_mailbody = _sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("MESBodyMF","")));
 };
_recipients = new anywheresoftware.b4a.objects.collections.List();
_recipients.Initialize();
// Every mail setting is read from the configuration, most through decodeValue; the recipient list
// starts empty, and the port is converted to a number.
_objemail._initialize(ba,_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMserver",""))),(int) (BA.ObjectToNumber(_main.configLib.getSetting("EMport",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMuser",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMpswrd",""))),_sharedmod.sslModeCode(BA.ObjectToString(_main.configLib.getSetting("EMcontype",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("EMmailto",""))),_recipients,_callback,BA.ObjectToString(_main.configLib.getSetting("EMauthmode","")),BA.ObjectToBoolean(_main.configLib.getSetting("EMUseHTML","")));
_files = new anywheresoftware.b4a.objects.collections.List();
_files.Initialize();
_files.Add((Object)(_specialpath+_strfilename));
_objemail._openemailform(_mainform,_files,_mailsubject,_mailbody);
 break; }
case 2: {
// Uploads only when the file exists; "SFTP - SSH" selects the SFTP path with its configured folder
// and file name, and any other value uses plain FTP.
if (__c.File.Exists(_specialpath,_strfilename)) { 
_ftpobject = new b4j.example.clsftp();
_ftpobject._initialize(ba,_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("FtpHost",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("FtpUser",""))),_sharedmod.decodeValue(BA.ObjectToString(_main.configLib.getSetting("FtpPassword",""))),(int) (BA.ObjectToNumber(_main.configLib.getSetting("FtpPort",""))),BA.ObjectToBoolean(_main.configLib.getSetting("FTPpassivemode","false")),BA.ObjectToString(_main.configLib.getSetting("FtpFolder","")),BA.ObjectToString(_main.configLib.getSetting("FTPecrypt","")));
if (_main.configLib.getSetting("FTPecrypt","").equals("SFTP - SSH")) { 
_ftpobject._sendsftpfile(__c.File.Combine(_specialpath,_strfilename),_callback,_ownerform,_main._strsftp_dir,_main._strsftp_filename);
 }else {
_ftpobject._sendftpfile(__c.File.Combine(_specialpath,_strfilename),_callback,_ownerform);
 };
 };
 break; }
}
;
 };
 };
 }else {
// no company chosen yet: let the user select one first
_mbmessendto.setId("Mes");
_objselectcompany = new b4j.example.clscompanyselect();
_objselectcompany._initialize(ba,_main._backupbasename,_main._companycode,_mainform);
_objselectcompany.showDialog((Object)(this),__c.False);
 };
return "";
}
/**
 * Calls innerInitialize first, because it resets the fields assigned after it.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4j.objects.Form _owner,String _acomp,String _acode,String _afile) throws Exception{
innerInitialize(_ba);
_ownerform = _owner;
_companyname = _acomp;
_companycode = _acode;
_companyfile = _afile;
return "";
}
/**
 * The three share handlers map to targets 0 (file), 1 (email) and 2 (FTP).
 */
public String  _mbmessendto_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_sendmessage((int) (0));
return "";
}
public String  _mimestoemail_action() throws Exception{
_sendmessage((int) (1));
return "";
}
public String  _mimestoftp_action() throws Exception{
_sendmessage((int) (2));
return "";
}
/**
 * Builds the form used to read a decrypted message, then fills the company label from paramInfo.
 */
public String  _showmessage(String _txtmsgparam,Object[] _paraminfo) throws Exception{
_mainform.Initialize(ba,"frmMain",(double) (600),(double) (400));
_mainform.SetFormStyle("UTILITY");
_mainform.setResizable(__c.False);
_mainform.setBackColor(_jfx.Colors.LightGray);
_mainform.getRootPane().LoadLayout(ba,"frmMain");
_mainform.SetOwner(_ownerform);
_asigncompanyselect(_paraminfo);
// Email and FTP items follow the configuration, with "false" as the default when a setting is
// missing.
_mimestoemail.setEnabled(BA.ObjectToBoolean(_main.configLib.getSetting("EMEnableOption","false")));
_mimestoftp.setEnabled(BA.ObjectToBoolean(_main.configLib.getSetting("EnableFTP","false")));
// Two line breaks follow the text, and the caret moves to the end so a reply is typed below the
// message.
_txtimpute.setText(_txtmsgparam+__c.CRLF+""+__c.CRLF);
_txtimpute.SetSelection(_txtimpute.getText().length(),_txtimpute.getText().length());
_mainform.Show();
return "";
}
/**
 * Opens an empty compose form; the send-to control is disabled when no license file is found.
 */
public String  _showencryptform(Object _callbackparam) throws Exception{
b4j.example.machineid _machidobject = null;
String _strserialnumber = "";
b4j.example.licensedtl _drm = null;
int _alluser = 0;
String _comp = "";
_callback = _callbackparam;
_mainform.Initialize(ba,"frmMain",(double) (600),(double) (400));
_mainform.SetFormStyle("UTILITY");
_mainform.setResizable(__c.False);
_mainform.setBackColor(_jfx.Colors.LightGray);
_mainform.getRootPane().LoadLayout(ba,"frmMain");
_mainform.SetOwner(_ownerform);
_mainform.setIcon((javafx.scene.image.Image)(_jfx.LoadImage(__c.File.getDirAssets(),"SecureShareIcon.png").getObject()));
_mainform.setTitle("Encrypted Message");
_mainform.Show();
_machidobject = new b4j.example.machineid();
_machidobject._initialize(ba,_ownerform,_main._keyname);
_strserialnumber = _machidobject._getserialnumber();
_drm = new b4j.example.licensedtl();
_drm._initialize(ba,_ownerform,_strserialnumber);
// sending is only possible with at least one license file
_alluser = 0;
// The company code folder is counted first, and the backup base folder is tried only when that
// count is zero.
_alluser = (int) (_drm._countlicensefiles(_main._companycode));
if (_alluser==0) { 
_alluser = (int) (_drm._countlicensefiles(_main._backupbasename));};
if (_alluser==0) { 
_mbmessendto.setEnabled(__c.False);};
_mimestoemail.setEnabled(BA.ObjectToBoolean(_main.configLib.getSetting("EMEnableOption","false")));
_mimestoftp.setEnabled(BA.ObjectToBoolean(_main.configLib.getSetting("EnableFTP","false")));
// The label is filled only when the name, code and file are all non-empty; otherwise it stays
// blank until a company is selected.
if (_companyname.equals("") == false && _companycode.equals("") == false && _companyfile.equals("") == false) { 
if (_companyfile.substring((int) (0),(int) (2)).equals("MK")) { 
_comp = "MK";
 }else {
_comp = "MMK";
 };
_txtcompany.setText(""+_companyname+" - "+_comp);
 };
return "";
}

    /**
     * Records the sender, then dispatches only ASIGNCOMPANYSELECT, whose first argument must be an
     * Object array; every other name returns SubNotFound.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "ASIGNCOMPANYSELECT"))
	return _asigncompanyselect((Object[]) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
