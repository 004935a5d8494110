package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4x.object.B4XEncryption;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Encrypts or decrypts one file per start call and reports the outcome to the callback object
 * through its EncResults or DecResults sub. A start call only arms a timer; the work runs in the
 * matching tick handler. The whole-file handlers hold the file in memory, while the LF_ handlers
 * stream it in length-prefixed blocks.
 */
public class filecrypt extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the sub table is built by reflection only on the first
     * initialization and reused afterwards.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Runs class_globals on every call, resetting every field.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.filecrypt", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode class_globals is called through reflection; otherwise it is raised as an
        // event. Both paths reset the fields.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", filecrypt.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
public JFX _jfx = null;
public String _mkdirectory = "";
public String _mkfiletype = "";
public String _directory = "";
public String _filetype = "";
public String _keyfilename = "";
public String _sourcedirectory = "";
public String _sourcefilename = "";
public String _fileextension = "";
public Object _callback = null;
public Form _form = null;
/**
 * Each timer is a one-shot trigger. Its tick handler disables it first, so one start call runs one
 * job.
 */
public Timer _enctimer = null;
public Timer _dectimer = null;
public Timer _lf_enctimer = null;
public Timer _lf_dectimer = null;
public dateutils _dateutils = null;
public main _main = null;
public clslargefileencr _clslargefileencr = null;
public sharedmod _sharedmod = null;
/**
 * Resets all fields to empty strings and fresh objects. The timers are created here but only given
 * events and intervals in Initialize.
 */
public String  _class_globals() throws Exception{
 //BA.debugLine="Sub Class_Globals";
 //BA.debugLine="Private jFX As JFX";
_jfx = new JFX();
 //BA.debugLine="Dim mkDirectory As String = \"\"";
_mkdirectory = "";
 //BA.debugLine="Dim mkFileType As String = \"\"";
_mkfiletype = "";
 //BA.debugLine="Dim directory As String = \"\"";
_directory = "";
 //BA.debugLine="Dim filetype As String = \"\"";
_filetype = "";
 //BA.debugLine="Dim keyfilename As String = \"\"";
_keyfilename = "";
 //BA.debugLine="Private sourcedirectory As String = \"\"";
_sourcedirectory = "";
 //BA.debugLine="Private sourcefilename As String = \"\"";
_sourcefilename = "";
 //BA.debugLine="Private fileextension As String = \"\"";
_fileextension = "";
 //BA.debugLine="Private callback As Object";
_callback = new Object();
 //BA.debugLine="Private form As Form";
_form = new Form();
 //BA.debugLine="Private encTimer As Timer";
_enctimer = new Timer();
 //BA.debugLine="Private decTimer As Timer";
_dectimer = new Timer();
 //BA.debugLine="Private lf_encTimer As Timer";
_lf_enctimer = new Timer();
 //BA.debugLine="Private lf_decTimer As Timer";
_lf_dectimer = new Timer();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Whole-file decryption. r(0) holds a code, r(1) a message and r(2) a file or key name. The codes
 * are: 0 success, 1 output missing after writing, 2 machine id mismatch, 3 key file missing, 4
 * source missing, 5 exception.
 */
public String  _dectimer_tick() throws Exception{
Object[] _r = null;
String _strkeyname = "";
String _sdirtouse = "";
String _sfiletypetouse = "";
machineid _m = null;
keymgr _k = null;
String _str = "";
String _key = "";
String _mid = "";
String _snewname = "";
String _stroldname = "";
B4XEncryption _enc = null;
File.InputStreamWrapper _inn = null;
byte[] _b = null;
File.OutputStreamWrapper _out = null;
 //BA.debugLine="Private Sub decTimer_Tick";
 //BA.debugLine="decTimer.Enabled = False";
_dectimer.setEnabled(__c.False);
 //BA.debugLine="Dim r(3) As Object";
_r = new Object[(int) (3)];
{
// Slots start as plain objects rather than null, so the receiver never sees null in a slot left
// unset.
int d0 = _r.length;
for (int i0 = 0;i0 < d0;i0++) {
_r[i0] = new Object();
}
}
;
 //BA.debugLine="If File.Exists(sourcedirectory, sourcefilename) T";
if (__c.File.Exists(_sourcedirectory,_sourcefilename)) { 
// The key file is the source name's prefix plus the key file type. A prefix shorter than two
// characters makes the "MK" substring check throw. Prefixes starting with "MK" use mkDirectory and
// mkFileType; all others use directory and filetype.
_strkeyname = _sharedmod._getprefix(_sourcefilename,"_");
 //BA.debugLine="Dim sdirToUse, sfileTypeToUse As String";
_sdirtouse = "";
_sfiletypetouse = "";
 //BA.debugLine="If strkeyname.SubString(0, 2) = \"MK\" Then";
if ((_strkeyname.substring((int) (0),(int) (2))).equals("MK")) { 
 //BA.debugLine="sfileTypeToUse = mkFileType";
_sfiletypetouse = _mkfiletype;
 //BA.debugLine="sdirToUse = mkDirectory";
_sdirtouse = _mkdirectory;
 }else {
 //BA.debugLine="sfileTypeToUse = filetype";
_sfiletypetouse = _filetype;
 //BA.debugLine="sdirToUse = directory";
_sdirtouse = _directory;
 };
 //BA.debugLine="If File.Exists(sdirToUse, strkeyname & sfileTypeT";
if (__c.File.Exists(_sdirtouse,_strkeyname+_sfiletypetouse)) { 
 //BA.debugLine="Dim m As machineid";
_m = new machineid();
 //BA.debugLine="m.Initialize(Null,main.machineidconfig)";
_m._initialize(ba,(Form)(__c.Null),_main._keyname);
 //BA.debugLine="Dim k As keymgr";
_k = new keymgr();
 //BA.debugLine="k.Initialize(form, m.GetSerialNumber)";
_k._initialize(ba,_form,_m._getserialnumber());
 //BA.debugLine="str = k.readDefaultEncryptedFile(sdirToUse, str";
_str = _k._readdefaultencryptedfile(_sdirtouse,_strkeyname+_sfiletypetouse);
 //BA.debugLine="key = k.GetFieldValue(\"mk\",str)";
_key = _k._getfieldvalue("mk",_str);
 //BA.debugLine="Dim mid As String = k.GetFieldValue(\"md\",str)";
_mid = _k._getfieldvalue("md",_str);
 //BA.debugLine="snewName = sourcefilename.SubString2(sharedmod.g";
_snewname = _sourcefilename.substring((int) (_sharedmod._getprefix(_sourcefilename,"_").length()+1),(int) (_sourcefilename.length()-_fileextension.length()));
 //BA.debugLine="stroldName = snewName.SubString2(0,snewName.Leng";
_stroldname = _snewname.substring((int) (0),(int) (_snewname.length()-1));
 //BA.debugLine="If m.MatchesMachineId(mid) = False Then";
if (_m._matchesmachineid(_mid)==__c.False) { 
 //BA.debugLine="r(0) = 2";
_r[(int) (0)] = (Object)(2);
 //BA.debugLine="r(1) = \"Invalid License Lock\"";
_r[(int) (1)] = (Object)("Invalid License Lock");
 //BA.debugLine="r(2) = strkeyname & sfileTypeToUse";
_r[(int) (2)] = (Object)(_strkeyname+_sfiletypetouse);
 }else {
 //BA.debugLine="Try";
try { //BA.debugLine="Dim enc As B4XEncryption";
// The whole source is read into memory and decrypted in one call, so file size is bounded by the
// heap.
_enc = new B4XEncryption();
 //BA.debugLine="Dim inn As InputStream";
_inn = new File.InputStreamWrapper();
 //BA.debugLine="inn = File.OpenInput(sourcedirectory, sourcefil";
_inn = __c.File.OpenInput(_sourcedirectory,_sourcefilename);
 //BA.debugLine="Dim b() As Byte = enc.Decrypt(Bit.InputStreamTo";
_b = _enc.Decrypt(__c.Bit.InputStreamToBytes((java.io.InputStream)(_inn.getObject())),_key);
 //BA.debugLine="Dim out As OutputStream";
_out = new File.OutputStreamWrapper();
 //BA.debugLine="out = File.OpenOutput(main.decrypteddir, stroldName, F";
_out = __c.File.OpenOutput(_main.decryptedDir,_stroldname,__c.False);
 //BA.debugLine="out.WriteBytes(b, 0, b.Length)";
_out.WriteBytes(_b,(int) (0),_b.length);
 //BA.debugLine="out.Close";
_out.Close();
 } 
       catch (Exception e53) {
			// The catch sends DecResults itself and returns, so the callback gets exactly one
			// DecResults on either path.
			ba.setLastException(e53); //BA.debugLine="Log(LastException.Message)";
__c.Log(__c.LastException(ba).getMessage());
 //BA.debugLine="r(0) = 5";
_r[(int) (0)] = (Object)(5);
 //BA.debugLine="r(1) = LastException.Message";
_r[(int) (1)] = (Object)(__c.LastException(ba).getMessage());
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 //BA.debugLine="CallSubNew2(callback, \"DecResults\", r)";
__c.CallSubNew2(ba,_callback,"DecResults",(Object)(_r));
 //BA.debugLine="Return";
if (true) return "";
 };
 //BA.debugLine="If File.Exists(main.decrypteddir, stroldName) Then";
if (__c.File.Exists(_main.decryptedDir,_stroldname)) { 
 //BA.debugLine="r(0) = 0";
_r[(int) (0)] = (Object)(0);
 //BA.debugLine="r(1) = \"Decryption Good\"";
_r[(int) (1)] = (Object)("Decryption Good");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 }else {
 //BA.debugLine="r(0) = 1";
_r[(int) (0)] = (Object)(1);
 //BA.debugLine="r(1) = \"Decrypted File Not Found\"";
_r[(int) (1)] = (Object)("Decrypted File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 };
 };
 }else {
 //BA.debugLine="r(0) = 3";
_r[(int) (0)] = (Object)(3);
 //BA.debugLine="r(1) = \"Key Not Found\"";
_r[(int) (1)] = (Object)("Key Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 };
 }else {
 //BA.debugLine="r(0) = 4";
_r[(int) (0)] = (Object)(4);
 //BA.debugLine="r(1) = \"File Not Found\"";
_r[(int) (1)] = (Object)("File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 };
 //BA.debugLine="CallSubNew2(callback, \"DecResults\", r)";
__c.CallSubNew2(ba,_callback,"DecResults",(Object)(_r));
 //BA.debugLine="End Sub";
return "";
}
/**
 * Whole-file encryption. It uses the same result codes as decTimer_Tick except 5, since nothing
 * here is caught. On success r(3) is the output folder and r(4) the output name; r(3) is also set
 * for code 1.
 */
public String  _enctimer_tick() throws Exception{
Object[] _r = null;
machineid _m = null;
String _id = "";
keymgr _k = null;
String _sdirtouse = "";
String _str = "";
String _key = "";
String _keytype = "";
String _cn = "";
String _kn = "";
String _mid = "";
B4XEncryption _enc = null;
File.InputStreamWrapper _inn = null;
byte[] _b = null;
// Built as toggleKeyType(kt) + id + "_" + source name + "F" + encryptedExtension. The "F" marks
// whole-file output, and decryption strips it as the last character before the extension.
String _strnewkeyname = "";
// Built as encryptedFileDir + cn + separator + kn. encryptedFileDir is joined to cn with no
// separator, so it must end with one for cn to become a subfolder. A missing folder is created
// with one MakeDir call on its parent and name.
String _fileputlocation = "";
File.OutputStreamWrapper _out = null;
 //BA.debugLine="Private Sub encTimer_Tick";
 //BA.debugLine="encTimer.Enabled = False";
_enctimer.setEnabled(__c.False);
 //BA.debugLine="Dim r(5) As Object";
_r = new Object[(int) (5)];
{
int d0 = _r.length;
for (int i0 = 0;i0 < d0;i0++) {
_r[i0] = new Object();
}
}
;
 //BA.debugLine="If File.Exists(sourcedirectory, sourcefilename) T";
if (__c.File.Exists(_sourcedirectory,_sourcefilename)) { 
 //BA.debugLine="Dim m As machineid";
_m = new machineid();
 //BA.debugLine="m.Initialize(Null,main.machineidconfig)";
_m._initialize(ba,(Form)(__c.Null),_main._keyname);
 //BA.debugLine="Dim id As String = m.GetSerialNumber";
_id = _m._getserialnumber();
 //BA.debugLine="Dim k As keymgr";
_k = new keymgr();
 //BA.debugLine="k.Initialize(form, id)";
_k._initialize(ba,_form,_id);
 //BA.debugLine="Dim sdirToUse As String = \"\"";
_sdirtouse = "";
 //BA.debugLine="If keyfilename.SubString(0, 2) = \"MK\" Then";
if ((_keyfilename.substring((int) (0),(int) (2))).equals("MK")) { 
 //BA.debugLine="sdirToUse = mkDirectory";
_sdirtouse = _mkdirectory;
 }else {
 //BA.debugLine="sdirToUse = directory";
_sdirtouse = _directory;
 };
 //BA.debugLine="If File.Exists(sdirToUse, keyfilename) Then";
if (__c.File.Exists(_sdirtouse,_keyfilename)) { 
 //BA.debugLine="Dim str As String = k.readDefaultEncryptedFile(s";
_str = _k._readdefaultencryptedfile(_sdirtouse,_keyfilename);
 //BA.debugLine="Dim key As String = k.GetFieldValue(\"mk\",str)";
_key = _k._getfieldvalue("mk",_str);
 //BA.debugLine="Dim keyType As String = k.GetFieldValue(\"kt\",str)";
_keytype = _k._getfieldvalue("kt",_str);
 //BA.debugLine="Dim id As String = k.GetFieldValue(\"id\",str)";
_id = _k._getfieldvalue("id",_str);
 //BA.debugLine="Dim cn As String = k.GetFieldValue(\"cn\",str)";
_cn = _k._getfieldvalue("cn",_str);
 //BA.debugLine="Dim kn As String = k.GetFieldValue(\"kn\",str)";
_kn = _k._getfieldvalue("kn",_str);
 //BA.debugLine="Dim mid As String = k.GetFieldValue(\"md\",str)";
_mid = _k._getfieldvalue("md",_str);
 //BA.debugLine="If m.MatchesMachineId(mid) = False Then";
if (_m._matchesmachineid(_mid)==__c.False) { 
 //BA.debugLine="r(0) = 2";
_r[(int) (0)] = (Object)(2);
 //BA.debugLine="r(1) = \"Invalid License Lock\"";
_r[(int) (1)] = (Object)("Invalid License Lock");
 //BA.debugLine="r(2) = keyfilename";
_r[(int) (2)] = (Object)(_keyfilename);
 }else {
 //BA.debugLine="Dim enc As B4XEncryption";
_enc = new B4XEncryption();
 //BA.debugLine="Dim inn As InputStream";
_inn = new File.InputStreamWrapper();
 //BA.debugLine="inn = File.OpenInput(sourcedirectory, sourcefil";
_inn = __c.File.OpenInput(_sourcedirectory,_sourcefilename);
 //BA.debugLine="Dim b() As Byte = enc.Encrypt(Bit.InputStreamTo";
_b = _enc.Encrypt(__c.Bit.InputStreamToBytes((java.io.InputStream)(_inn.getObject())),_key);
 //BA.debugLine="strnewKeyname = sourcefilename & \"F\" & main.encryptedextension";
_strnewkeyname = _sourcefilename+"F"+_main.encryptedExtension;
 //BA.debugLine="strnewKeyname = k.toggleKeyType(keyType) & id & \"";
_strnewkeyname = _k.toggleKeyType(_keytype)+_id+"_"+_strnewkeyname;
 //BA.debugLine="Dim fileputlocation As String = main.outputroot & cn &";
_fileputlocation = _main.encryptedFileDir+_cn+_sharedmod.pathSep()+_kn;
 //BA.debugLine="If File.IsDirectory(fileputlocation,\"\") = False";
if (__c.File.IsDirectory(_fileputlocation,"")==__c.False) { 
 //BA.debugLine="File.MakeDir(File.GetFileParent(fileputlocation";
__c.File.MakeDir(__c.File.GetFileParent(_fileputlocation),__c.File.GetName(_fileputlocation));
 };
 //BA.debugLine="Dim out As OutputStream";
_out = new File.OutputStreamWrapper();
 //BA.debugLine="out = File.OpenOutput(fileputlocation, strnewKeyname, F";
_out = __c.File.OpenOutput(_fileputlocation,_strnewkeyname,__c.False);
 //BA.debugLine="out.WriteBytes(b, 0, b.Length)";
_out.WriteBytes(_b,(int) (0),_b.length);
 //BA.debugLine="out.Close";
_out.Close();
 //BA.debugLine="If File.Exists(fileputlocation, strnewKeyname)";
if (__c.File.Exists(_fileputlocation,_strnewkeyname)) { 
 //BA.debugLine="r(0) = 0";
_r[(int) (0)] = (Object)(0);
 //BA.debugLine="r(1) = \"Encryption Good\"";
_r[(int) (1)] = (Object)("Encryption Good");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 //BA.debugLine="r(3) = fileputlocation";
_r[(int) (3)] = (Object)(_fileputlocation);
 //BA.debugLine="r(4) = strnewKeyname";
_r[(int) (4)] = (Object)(_strnewkeyname);
 }else {
 //BA.debugLine="r(0) = 1";
_r[(int) (0)] = (Object)(1);
 //BA.debugLine="r(1) = \"Encrypted File Not Found\"";
_r[(int) (1)] = (Object)("Encrypted File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 //BA.debugLine="r(3) = fileputlocation";
_r[(int) (3)] = (Object)(_fileputlocation);
 };
 };
 }else {
 //BA.debugLine="r(0) = 3";
_r[(int) (0)] = (Object)(3);
 //BA.debugLine="r(1) = \"Key Not Found\"";
_r[(int) (1)] = (Object)("Key Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 };
 }else {
 //BA.debugLine="r(0) = 4";
_r[(int) (0)] = (Object)(4);
 //BA.debugLine="r(1) = \"File Not Found\"";
_r[(int) (1)] = (Object)("File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(_sourcefilename);
 };
 //BA.debugLine="CallSubNew2(callback, \"EncResults\", r)";
__c.CallSubNew2(ba,_callback,"EncResults",(Object)(_r));
 //BA.debugLine="End Sub";
return "";
}
/**
 * Starts decryption of sfile in sDir. se is the encrypted extension, stripped when rebuilding the
 * plain name. Type code "F" selects the whole-file handler; any other code selects the
 * block-stream handler.
 */
public String  _setsourceandstart(String _sdir,String _sfile,String _se) throws Exception{
 //BA.debugLine="Sub setSourceAndStart(sDir As String, sfile As St";
 //BA.debugLine="sourcedirectory = sDir";
_sourcedirectory = _sdir;
 //BA.debugLine="Dim fulln As String = File.Combine(sDir, sfile)";
String _fulln = __c.File.Combine(_sdir,_sfile);
 //BA.debugLine="sourcefilename = sfile";
_sourcefilename = _sfile;
 //BA.debugLine="fileextension = se";
_fileextension = _se;
 //BA.debugLine="If sharedmod.getTypeCode(File.GetName(fulln)) = \"";
if ((_sharedmod._getfiletype(__c.File.GetName(_fulln))).equals("F")) { 
 //BA.debugLine="decTimer.Enabled = True";
_dectimer.setEnabled(__c.True);
 }else {
 //BA.debugLine="lf_decTimer.Enabled = True";
_lf_dectimer.setEnabled(__c.True);
 };
 //BA.debugLine="End Sub";
return "";
}
/**
 * Starts encryption. Only a GENencp140 setting of "true" selects the whole-file handler. The
 * default "false", or any other value, selects the block-stream handler.
 */
public String  _startencryption(String _sdir,String _sfile) throws Exception{
 //BA.debugLine="Sub startEncryption(sDir As String, sfile As Strin";
 //BA.debugLine="sourcedirectory = sDir";
_sourcedirectory = _sdir;
 //BA.debugLine="sourcefilename = sfile";
_sourcefilename = _sfile;
 //BA.debugLine="If main.config.getConfigValue(\"GENencp140\", \"fals";
if (!(_main.configLib.getSetting("GENencp140","false").equals("true")) && !_main.configLib.getSetting("GENencp140","false").equals(__c.True)) { 
 //BA.debugLine="lf_encTimer.Enabled = True";
_lf_enctimer.setEnabled(__c.True);
 }else {
 //BA.debugLine="encTimer.Enabled = True";
_enctimer.setEnabled(__c.True);
 };
 //BA.debugLine="End Sub";
return "";
}
/**
 * The timer event names must match the tick sub names, so "EncTimer" raises encTimer_Tick. The 500
 * ms interval is the delay between a start call and the job beginning.
 */
public String _initialize(BA _ba,Form _f,Object _cb,String _mkdirectory1,String _dir,String _keyfile,String _mkfiletype1,String _filetype1) throws Exception{
// Must run first: it calls class_globals, which would overwrite the fields assigned below.
innerInitialize(_ba);
 //BA.debugLine="Public Sub Initialize(f As Form, cb As Object, mkd";
 //BA.debugLine="form = f";
_form = _f;
 //BA.debugLine="callback = cb";
_callback = _cb;
 //BA.debugLine="mkDirectory = mkdirectory";
_mkdirectory = _mkdirectory1;
 //BA.debugLine="directory = dir";
_directory = _dir;
 //BA.debugLine="keyfilename = keyfile";
_keyfilename = _keyfile;
 //BA.debugLine="mkFileType = mkfiletype";
_mkfiletype = _mkfiletype1;
 //BA.debugLine="filetype = filetype";
_filetype = _filetype1;
 //BA.debugLine="encTimer.Initialize(\"EncTimer\", 500)";
_enctimer.Initialize(ba,"EncTimer",(long) (500));
 //BA.debugLine="decTimer.Initialize(\"DecTimer\", 500)";
_dectimer.Initialize(ba,"DecTimer",(long) (500));
 //BA.debugLine="lf_encTimer.Initialize(\"LF_EncTimer\", 500)";
_lf_enctimer.Initialize(ba,"LF_EncTimer",(long) (500));
 //BA.debugLine="lf_decTimer.Initialize(\"LF_DecTimer\", 500)";
_lf_dectimer.Initialize(ba,"LF_DecTimer",(long) (500));
 //BA.debugLine="End Sub";
return "";
}
/**
 * Each tick creates a fresh state object, so a new run starts from state 0.
 */
public void  _lf_dectimer_tick() throws Exception{
ResumableSub_LF_DecTimer_Tick rsub = new ResumableSub_LF_DecTimer_Tick(this);
rsub.resume(ba, null);
}
/**
 * Block-stream decryption, run as a resumable state machine. The state field picks the next step;
 * Sleep returns out of resume, and a later resume continues at the saved state. The input is a
 * sequence of blocks, each a 4-byte length followed by that many encrypted bytes, as written by
 * LF_EncTimer_Tick.
 */
public static class ResumableSub_LF_DecTimer_Tick extends BA.ResumableSub {
public ResumableSub_LF_DecTimer_Tick(filecrypt parent) {
this.parent = parent;
}
filecrypt parent;
Object[] _r = null;
String _strkeyname = "";
String _sfiletypetouse = "";
String _sdirtouse = "";
machineid _m = null;
keymgr _k = null;
String _str = "";
String _strkey = "";
String _mid = "";
String _snewname = "";
String _stroldname = "";
long _size = 0L;
RandomAccessFile _rafinput = null;
RandomAccessFile _rafoutput = null;
byte[] _b = null;
B4XEncryption _enc = null;
int _blocklength = 0;
byte[] _bb = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // catchState is non-zero only inside the Try. An exception there jumps to that state with
    // LastException set; anywhere else it is rethrown.
    while (true) {
try {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Private Sub LF_decTimer_Tick";
 //BA.debugLine="lf_decTimer.Enabled = False";
parent._lf_dectimer.setEnabled(parent.__c.False);
 //BA.debugLine="Dim r(3) As Object";
_r = new Object[(int) (3)];
{
int d0 = _r.length;
for (int i0 = 0;i0 < d0;i0++) {
_r[i0] = new Object();
}
}
;
 //BA.debugLine="If File.Exists(sourcedirectory, sourcefilename) T";
if (true) break;

case 1:
//if
this.state = 42;
if (parent.__c.File.Exists(parent._sourcedirectory,parent._sourcefilename)) { 
this.state = 3;
}else {
this.state = 41;
}if (true) break;

case 3:
//C
this.state = 4;
_strkeyname = parent._sharedmod._getprefix(parent._sourcefilename,"_");
 //BA.debugLine="Dim sfileTypeToUse, sdirToUse As String";
_sfiletypetouse = "";
_sdirtouse = "";
 //BA.debugLine="If strkeyname.SubString(0, 2) = \"MK\" Then";
if (true) break;

case 4:
//if
this.state = 9;
if ((_strkeyname.substring((int) (0),(int) (2))).equals("MK")) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
//C
this.state = 9;
 //BA.debugLine="sfileTypeToUse = mkFileType";
_sfiletypetouse = parent._mkfiletype;
 //BA.debugLine="sdirToUse = mkDirectory";
_sdirtouse = parent._mkdirectory;
 if (true) break;

case 8:
//C
this.state = 9;
 //BA.debugLine="sfileTypeToUse = filetype";
_sfiletypetouse = parent._filetype;
 //BA.debugLine="sdirToUse = directory";
_sdirtouse = parent._directory;
 if (true) break;

case 9:
//C
this.state = 10;
;
 //BA.debugLine="If File.Exists(sdirToUse, strkeyname & sfileTypeT";
if (true) break;

case 10:
//if
this.state = 39;
if (parent.__c.File.Exists(_sdirtouse,_strkeyname+_sfiletypetouse)) { 
this.state = 11;
}else {
this.state = 38;
}if (true) break;

// Example: with the name "ABC_report.pdfL.enc", getprefix returning "ABC" and extension ".enc",
// snewName is characters 4 to 15, "report.pdfL". stroldName drops the marker to give "report.pdf".
case 11:
//C
this.state = 12;
 //BA.debugLine="Dim m As machineid";
_m = new machineid();
 //BA.debugLine="m.Initialize(Null,main.machineidconfig)";
_m._initialize(ba,(Form)(parent.__c.Null),parent._main._keyname);
 //BA.debugLine="Dim k As keymgr";
_k = new keymgr();
 //BA.debugLine="k.Initialize(form, m.GetSerialNumber)";
_k._initialize(ba,parent._form,_m._getserialnumber());
 //BA.debugLine="Dim str As String = k.readDefaultEncryptedFile(sd";
_str = _k._readdefaultencryptedfile(_sdirtouse,_strkeyname+_sfiletypetouse);
 //BA.debugLine="Dim strkey As String = k.GetFieldValue(\"mk\",str)";
_strkey = _k._getfieldvalue("mk",_str);
 //BA.debugLine="Dim mid As String = k.GetFieldValue(\"md\",str)";
_mid = _k._getfieldvalue("md",_str);
 //BA.debugLine="snewName = sourcefilename.SubString2(sharedmod.g";
_snewname = parent._sourcefilename.substring((int) (parent._sharedmod._getprefix(parent._sourcefilename,"_").length()+1),(int) (parent._sourcefilename.length()-parent._fileextension.length()));
 //BA.debugLine="stroldName = snewName.SubString2(0,snewName.Leng";
_stroldname = _snewname.substring((int) (0),(int) (_snewname.length()-1));
 //BA.debugLine="If m.MatchesMachineId(mid) = True Then";
if (true) break;

case 12:
//if
this.state = 36;
if (_m._matchesmachineid(_mid)) { 
this.state = 14;
}else {
this.state = 35;
}if (true) break;

case 14:
//C
this.state = 15;
 //BA.debugLine="Try";
if (true) break;

case 15:
//try
this.state = 28;
// From here until state 28, exceptions go to state 27, which closes both files and reports code 5.
this.catchState = 27;
this.state = 17;
if (true) break;

case 17:
//C
this.state = 18;
this.catchState = 27;
 //BA.debugLine="Dim size As Long = File.Size(sourcedirectory, so";
_size = parent.__c.File.Size(parent._sourcedirectory,parent._sourcefilename);
 //BA.debugLine="Dim rafInput, rafOutput As RandomAccessFile";
_rafinput = new RandomAccessFile();
_rafoutput = new RandomAccessFile();
 //BA.debugLine="rafInput.Initialize(sourcedirectory, sourcefilena";
_rafinput.Initialize(parent._sourcedirectory,parent._sourcefilename,parent.__c.True);
 //BA.debugLine="rafOutput.Initialize(main.decrypteddir, stroldName, Fals";
_rafoutput.Initialize(parent._main.decryptedDir,_stroldname,parent.__c.False);
// Starts empty so the first block always allocates. Later blocks of the same length reuse the
// array.
_b = new byte[(int) (0)];
 //BA.debugLine="Dim enc As B4XEncryption";
_enc = new B4XEncryption();
 //BA.debugLine="Do While rafInput.CurrentPosition < size";
if (true) break;

case 18:
//do while
this.state = 25;
// This while acts as an if: it leaves the switch with state 20 to read a block, or falls through
// to state 25. ReadInt and ReadBytes at CurrentPosition advance it, which ends the loop once it
// reaches size.
while (_rafinput.CurrentPosition<_size) {
this.state = 20;
if (true) break;
}
if (true) break;

// Reading at CurrentPosition moves it 4 bytes past the length prefix, onto the block data.
case 20:
//C
this.state = 21;
 //BA.debugLine="blocklength = rafInput.ReadInt(rafInput.CurrentP";
_blocklength = _rafinput.ReadInt(_rafinput.CurrentPosition);
 //BA.debugLine="If b.Length <> blocklength Then b = Array As Byt";
if (true) break;

case 21:
//if
this.state = 24;
if (_b.length!=_blocklength) { 
this.state = 23;
}if (true) break;

case 23:
//C
this.state = 24;
// ReadBytes fills b.Length bytes, so the array must match the block length exactly, or the decrypt
// input would be cut short or padded.
_b = new byte[(int) (_blocklength)];;
 if (true) break;

case 24:
//C
this.state = 18;
 //BA.debugLine="rafInput.ReadBytes(b, 0, b.Length, rafInput.Curr";
_rafinput.ReadBytes(_b,(int) (0),_b.length,_rafinput.CurrentPosition);
 //BA.debugLine="bb = enc.Decrypt(b, strkey)";
_bb = _enc.Decrypt(_b,_strkey);
 //BA.debugLine="rafOutput.WriteBytes(bb, 0, bb.Length ,rafOutput";
_rafoutput.WriteBytes(_bb,(int) (0),_bb.length,_rafoutput.CurrentPosition);
 //BA.debugLine="CallSub2(callback, \"ProgressUpdate\", rafInput.Cu";
parent.__c.CallSubNew2(ba,parent._callback,"ProgressUpdate",(Object)((double)_rafinput.CurrentPosition/_size));
 //BA.debugLine="Sleep(30)";
parent.__c.Sleep(ba,this,(int) (30));
// Sleep yields to the message loop, and state 43 is where resume continues before going back to
// the loop test. The progress sent above is bytes read over file size, in 0..1; for decryption it
// counts encrypted bytes, including prefixes.
this.state = 43;
return;
case 43:
//C
this.state = 18;
;
 if (true) break;

case 25:
//C
this.state = 28;
 //BA.debugLine="rafInput.Close";
_rafinput.Close();
 //BA.debugLine="rafOutput.Close";
_rafoutput.Close();
 if (true) break;

// catchState is cleared first, so an exception while closing is rethrown instead of looping back
// here.
case 27:
//C
this.state = 28;
this.catchState = 0;
 //BA.debugLine="rafInput.Close";
_rafinput.Close();
 //BA.debugLine="rafOutput.Close";
_rafoutput.Close();
 //BA.debugLine="r(0) = 5";
_r[(int) (0)] = (Object)(5);
 //BA.debugLine="r(1) = LastException.Message";
_r[(int) (1)] = (Object)(parent.__c.LastException(ba).getMessage());
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 //BA.debugLine="CallSubNew2(callback, \"DecResults\", r)";
parent.__c.CallSubNew2(ba,parent._callback,"DecResults",(Object)(_r));
 //BA.debugLine="Return";
if (true) return ;
 if (true) break;

case 28:
//if
this.state = 33;
// Leaving the Try: later exceptions are rethrown, not reported as code 5.
this.catchState = 0;
 //BA.debugLine="If File.Exists(main.decrypteddir, stroldName) Then";
if (parent.__c.File.Exists(parent._main.decryptedDir,_stroldname)) { 
this.state = 30;
}else {
this.state = 32;
}if (true) break;

case 30:
//C
this.state = 33;
 //BA.debugLine="r(0) = 0";
_r[(int) (0)] = (Object)(0);
 //BA.debugLine="r(1) = \"Decryption Good\"";
_r[(int) (1)] = (Object)("Decryption Good");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 if (true) break;

case 32:
//C
this.state = 33;
 //BA.debugLine="r(0) = 1";
_r[(int) (0)] = (Object)(1);
 //BA.debugLine="r(1) = \"Decrypted File Not Found\"";
_r[(int) (1)] = (Object)("Decrypted File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 if (true) break;

case 33:
//C
this.state = 36;
;
 if (true) break;

case 35:
//C
this.state = 36;
 //BA.debugLine="r(0) = 2";
_r[(int) (0)] = (Object)(2);
 //BA.debugLine="r(1) = \"Invalid License Lock\"";
_r[(int) (1)] = (Object)("Invalid License Lock");
 //BA.debugLine="r(2) = strkeyname & sfileTypeToUse";
_r[(int) (2)] = (Object)(_strkeyname+_sfiletypetouse);
 if (true) break;

case 36:
//C
this.state = 39;
;
 if (true) break;

case 38:
//C
this.state = 39;
 //BA.debugLine="r(0) = 3";
_r[(int) (0)] = (Object)(3);
 //BA.debugLine="r(1) = \"Key Not Found\"";
_r[(int) (1)] = (Object)("Key Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 if (true) break;

case 39:
//C
this.state = 42;
;
 if (true) break;

case 41:
//C
this.state = 42;
 //BA.debugLine="r(0) = 4";
_r[(int) (0)] = (Object)(4);
 //BA.debugLine="r(1) = \"File Not Found\"";
_r[(int) (1)] = (Object)("File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 if (true) break;

case 42:
//C
this.state = -1;
;
 //BA.debugLine="CallSubNew2(callback, \"DecResults\", r)";
parent.__c.CallSubNew2(ba,parent._callback,"DecResults",(Object)(_r));
 //BA.debugLine="End Sub";
if (true) break;
            }
        }
    catch (Exception e0) {
        if (catchState == 0)
            throw e0;
        else {
            state = catchState;
            ba.setLastException(e0);
        }
    }
    }
}
}
/**
 * Each tick creates a fresh state object, so a new run starts from state 0.
 */
public void  _lf_enctimer_tick() throws Exception{
ResumableSub_LF_EncTimer_Tick rsub = new ResumableSub_LF_EncTimer_Tick(this);
rsub.resume(ba, null);
}
/**
 * Block-stream encryption. Each plaintext chunk of up to 2072576 bytes is encrypted on its own and
 * written as a 4-byte length plus the encrypted bytes, the layout LF_DecTimer_Tick reads back.
 * There is no Try here, so any exception propagates out of resume without sending EncResults.
 */
public static class ResumableSub_LF_EncTimer_Tick extends BA.ResumableSub {
public ResumableSub_LF_EncTimer_Tick(filecrypt parent) {
this.parent = parent;
}
filecrypt parent;
Object[] _r = null;
machineid _m = null;
String _id = "";
keymgr _k = null;
String _sdirtouse = "";
String _str = "";
String _strkey = "";
String _strkeytype = "";
String _strid = "";
String _cn = "";
String _kn = "";
String _mid = "";
String _snewname = "";
String _strfullname = "";
String _fileputlocation = "";
long _size = 0L;
RandomAccessFile _rafinput = null;
RandomAccessFile _rafoutput = null;
B4XEncryption _enc = null;
byte[] _buffer = null;
int _count = 0;
byte[] _b = null;
byte[] _bb = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Private Sub LF_encTimer_Tick";
 //BA.debugLine="lf_encTimer.Enabled = False";
parent._lf_enctimer.setEnabled(parent.__c.False);
 //BA.debugLine="Dim r(5) As Object";
_r = new Object[(int) (5)];
{
int d0 = _r.length;
for (int i0 = 0;i0 < d0;i0++) {
_r[i0] = new Object();
}
}
;
 //BA.debugLine="If File.Exists(sourcedirectory, sourcefilename) T";
if (true) break;

case 1:
//if
this.state = 43;
if (parent.__c.File.Exists(parent._sourcedirectory,parent._sourcefilename)) { 
this.state = 3;
}else {
this.state = 42;
}if (true) break;

case 3:
//C
this.state = 4;
 //BA.debugLine="Dim m As machineid";
_m = new machineid();
 //BA.debugLine="m.Initialize(Null,main.machineidconfig)";
_m._initialize(ba,(Form)(parent.__c.Null),parent._main._keyname);
 //BA.debugLine="Dim id As String = m.GetSerialNumber";
_id = _m._getserialnumber();
 //BA.debugLine="Dim k As keymgr";
_k = new keymgr();
 //BA.debugLine="k.Initialize(form, id)";
_k._initialize(ba,parent._form,_id);
 //BA.debugLine="Dim sdirToUse As String = \"\"";
_sdirtouse = "";
 //BA.debugLine="If keyfilename.SubString(0, 2) = \"MK\" Then";
if (true) break;

case 4:
//if
this.state = 9;
if ((parent._keyfilename.substring((int) (0),(int) (2))).equals("MK")) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
//C
this.state = 9;
 //BA.debugLine="sdirToUse = mkDirectory";
_sdirtouse = parent._mkdirectory;
 if (true) break;

case 8:
//C
this.state = 9;
 //BA.debugLine="sdirToUse = directory";
_sdirtouse = parent._directory;
 if (true) break;

case 9:
//C
this.state = 10;
;
 //BA.debugLine="If File.Exists(sdirToUse, keyfilename) Then";
if (true) break;

case 10:
//if
this.state = 40;
if (parent.__c.File.Exists(_sdirtouse,parent._keyfilename)) { 
this.state = 11;
}else {
this.state = 39;
}if (true) break;

case 11:
//C
this.state = 12;
 //BA.debugLine="Dim str As String = k.readDefaultEncryptedFile(s";
_str = _k._readdefaultencryptedfile(_sdirtouse,parent._keyfilename);
 //BA.debugLine="Dim key As String = k.GetFieldValue(\"mk\",str)";
_strkey = _k._getfieldvalue("mk",_str);
 //BA.debugLine="Dim keyType As String = k.GetFieldValue(\"kt\",str)";
_strkeytype = _k._getfieldvalue("kt",_str);
 //BA.debugLine="Dim id As String = k.GetFieldValue(\"id\",str)";
_strid = _k._getfieldvalue("id",_str);
 //BA.debugLine="Dim cn As String = k.GetFieldValue(\"cn\",str)";
_cn = _k._getfieldvalue("cn",_str);
 //BA.debugLine="Dim kn As String = k.GetFieldValue(\"kn\",str)";
_kn = _k._getfieldvalue("kn",_str);
 //BA.debugLine="Dim mid As String = k.GetFieldValue(\"md\",str)";
_mid = _k._getfieldvalue("md",_str);
 //BA.debugLine="If m.MatchesMachineId(mid) = True Then";
if (true) break;

case 12:
//if
this.state = 37;
// Code 2 reports the key file name in r(2), not the source name.
if (_m._matchesmachineid(_mid)==parent.__c.True) { 
this.state = 14;
}else {
this.state = 36;
}if (true) break;

// The output name is toggleKeyType(kt) + id + "_" + source name + "L" + encryptedExtension, where
// "L" marks block-stream output. The folder is built as in encTimer_Tick.
case 14:
//C
this.state = 15;
 //BA.debugLine="snewName = sourcefilename & \"L\" & main.encryptedextension";
_snewname = parent._sourcefilename+"L"+parent._main.encryptedExtension;
 //BA.debugLine="strfullname = k.toggleKeyType(keyType) & id & \"_";
_strfullname = _k.toggleKeyType(_strkeytype)+_strid+"_"+_snewname;
 //BA.debugLine="fileputlocation = main.outputroot & cn & sharedmod.ge";
_fileputlocation = parent._main.encryptedFileDir+_cn+parent._sharedmod.pathSep()+_kn;
 //BA.debugLine="If File.IsDirectory(fileputlocation,\"\") = False";
if (true) break;

case 15:
//if
this.state = 18;
if (parent.__c.File.IsDirectory(_fileputlocation,"")==parent.__c.False) { 
this.state = 17;
}if (true) break;

case 17:
//C
this.state = 18;
 //BA.debugLine="File.MakeDir(File.GetFileParent(fileputlocation";
parent.__c.File.MakeDir(parent.__c.File.GetFileParent(_fileputlocation),parent.__c.File.GetName(_fileputlocation));
 if (true) break;

case 18:
//C
this.state = 19;
;
 //BA.debugLine="Dim size As Long = File.Size(sourcedirectory, so";
_size = parent.__c.File.Size(parent._sourcedirectory,parent._sourcefilename);
 //BA.debugLine="Dim rafInput, rafOutput As RandomAccessFile";
_rafinput = new RandomAccessFile();
_rafoutput = new RandomAccessFile();
 //BA.debugLine="rafInput.Initialize(sourcedirectory, sourcefilena";
_rafinput.Initialize(parent._sourcedirectory,parent._sourcefilename,parent.__c.True);
 //BA.debugLine="rafOutput.Initialize(fileputlocation, strfullname";
_rafoutput.Initialize(_fileputlocation,_strfullname,parent.__c.False);
 //BA.debugLine="Dim enc As B4XEncryption";
_enc = new B4XEncryption();
// Example: a 5,000,000-byte file is read as 2072576, 2072576 and 854848 bytes, giving three
// length-prefixed blocks.
_buffer = new byte[(int) (2072576)];
 //BA.debugLine="Do While rafInput.CurrentPosition < size";
if (true) break;

case 19:
//do while
this.state = 28;
while (_rafinput.CurrentPosition<_size) {
this.state = 21;
if (true) break;
}
if (true) break;

// Min limits the last read to the bytes left, so Count equals Buffer.Length for every chunk except
// a short final one.
case 21:
//C
this.state = 22;
 //BA.debugLine="Count = rafInput.ReadBytes(Buffer, 0, Min(Buf";
_count = _rafinput.ReadBytes(_buffer,(int) (0),(int) (parent.__c.Min(_buffer.length,_size-_rafinput.CurrentPosition)),_rafinput.CurrentPosition);
 //BA.debugLine="b = Array As Byte ()";
_b = new byte[(int) (0)];
 //BA.debugLine="If Count = Buffer.Length Then";
if (true) break;

case 22:
//if
this.state = 27;
// A full chunk passes Buffer itself. A short chunk is copied into an array of exactly Count bytes,
// so stale bytes from the previous chunk are not encrypted.
if (_count==_buffer.length) { 
this.state = 24;
}else {
this.state = 26;
}if (true) break;

case 24:
//C
this.state = 27;
 //BA.debugLine="b = Buffer";
_b = _buffer;
 if (true) break;

case 26:
//C
this.state = 27;
_b = new byte[(int) (_count)];;
 //BA.debugLine="Bit.ArrayCopy(Buffer, 0, b, 0, Count)";
parent.__c.Bit.ArrayCopy(_buffer,(int) (0),_b,(int) (0),_count);
 if (true) break;

// The length prefix goes before the data so decryption knows how many bytes each block holds.
case 27:
//C
this.state = 19;
 //BA.debugLine="bb = enc.Encrypt(b, strkey)";
_bb = _enc.Encrypt(_b,_strkey);
 //BA.debugLine="rafOutput.WriteInt(bb.Length, rafOutput.CurrentP";
_rafoutput.WriteInt(_bb.length,_rafoutput.CurrentPosition);
 //BA.debugLine="rafOutput.WriteBytes(bb, 0, bb.Length, rafOutpu";
_rafoutput.WriteBytes(_bb,(int) (0),_bb.length,_rafoutput.CurrentPosition);
 //BA.debugLine="CallSub2(callback, \"ProgressUpdate\", rafInput.C";
parent.__c.CallSubNew2(ba,parent._callback,"ProgressUpdate",(Object)((double)_rafinput.CurrentPosition/_size));
 //BA.debugLine="Sleep(30)";
parent.__c.Sleep(ba,this,(int) (30));
// As in the decrypt loop, Sleep yields here. Progress after the first chunk of the 5,000,000-byte
// example is 2072576 / 5000000, about 0.41.
this.state = 44;
return;
case 44:
//C
this.state = 19;
;
 if (true) break;

case 28:
//C
this.state = 29;
 //BA.debugLine="rafInput.Close";
_rafinput.Close();
 //BA.debugLine="rafOutput.Close";
_rafoutput.Close();
 //BA.debugLine="If File.Exists(fileputlocation, strfullname) The";
if (true) break;

case 29:
//if
this.state = 34;
// Only the file's existence is checked, not its size.
if (parent.__c.File.Exists(_fileputlocation,_strfullname)) { 
this.state = 31;
}else {
this.state = 33;
}if (true) break;

case 31:
//C
this.state = 34;
 //BA.debugLine="r(0) = 0";
_r[(int) (0)] = (Object)(0);
 //BA.debugLine="r(1) = \"Encryption Good\"";
_r[(int) (1)] = (Object)("Encryption Good");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 //BA.debugLine="r(3) = fileputlocation";
_r[(int) (3)] = (Object)(_fileputlocation);
 //BA.debugLine="r(4) = strfullname";
_r[(int) (4)] = (Object)(_strfullname);
 if (true) break;

case 33:
//C
this.state = 34;
 //BA.debugLine="r(0) = 1";
_r[(int) (0)] = (Object)(1);
 //BA.debugLine="r(1) = \"Encrypted File Not Found\"";
_r[(int) (1)] = (Object)("Encrypted File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 //BA.debugLine="r(3) = fileputlocation";
_r[(int) (3)] = (Object)(_fileputlocation);
 if (true) break;

case 34:
//C
this.state = 37;
;
 if (true) break;

case 36:
//C
this.state = 37;
 //BA.debugLine="r(0) = 2";
_r[(int) (0)] = (Object)(2);
 //BA.debugLine="r(1) = \"Invalid License Lock\"";
_r[(int) (1)] = (Object)("Invalid License Lock");
 //BA.debugLine="r(2) = keyfilename";
_r[(int) (2)] = (Object)(parent._keyfilename);
 if (true) break;

case 37:
//C
this.state = 40;
;
 if (true) break;

case 39:
//C
this.state = 40;
 //BA.debugLine="r(0) = 3";
_r[(int) (0)] = (Object)(3);
 //BA.debugLine="r(1) = \"Key Not Found\"";
_r[(int) (1)] = (Object)("Key Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 if (true) break;

case 40:
//C
this.state = 43;
;
 if (true) break;

case 42:
//C
this.state = 43;
 //BA.debugLine="r(0) = 4";
_r[(int) (0)] = (Object)(4);
 //BA.debugLine="r(1) = \"File Not Found\"";
_r[(int) (1)] = (Object)("File Not Found");
 //BA.debugLine="r(2) = sourcefilename";
_r[(int) (2)] = (Object)(parent._sourcefilename);
 if (true) break;

case 43:
//C
this.state = -1;
;
 //BA.debugLine="CallSubNew2(callback, \"EncResults\", r)";
parent.__c.CallSubNew2(ba,parent._callback,"EncResults",(Object)(_r));
 //BA.debugLine="End Sub";
if (true) break;
            }
        }
    }
}
/**
 * No sub is dispatched here: the sender is recorded, and SubNotFound is returned for every name.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
