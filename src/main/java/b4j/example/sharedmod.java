package b4j.example;

import anywheresoftware.b4a.BA;

public class sharedmod{
	public static sharedmod mostCurrent = new sharedmod();
	
    public static BA ba;
	static {
		ba = new anywheresoftware.b4j.objects.FxBA("b4j.example", "b4j.example.sharedmod", null);
		ba.loadHtSubs(sharedmod.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.sharedmod", ba);
        }
	}

    public static Class<?> getObject() {
		return sharedmod.class;
	}

public static anywheresoftware.b4a.keywords.Common __c = null;
// name of the error log in the data folder: <baseDir>/<appName>_<errorLogFileName>
public static String errorLogFileName = "ErrorLog.txt";
// marks a stored setting as encoded (the rest is Base64 of the UTF-8 text)
public static String _encodedmarker = "~b64~";
public static String _process_globals() throws Exception{
errorLogFileName = "ErrorLog.txt";
_encodedmarker = "~b64~";
return "";
}
// Encodes a sensitive setting (server, user, password, address, message texts) before it is stored.
public static String  encodeValue(String _value) {
if (_value == null) { 
_value = "";};
// Uses the URL-safe Base64 alphabet without padding. For example, "ab" is stored as "~b64~YWI". A
// null value is stored as the marker alone.
if (true) return _encodedmarker+java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(_value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
return "";
}
// Decodes a setting written by encodeValue; "" and "null" (missing key) give "", a plain value comes back unchanged.
public static String  decodeValue(String _value) {
// The text "null" is what a missing key reads as, so it counts as empty.
if (_value == null || _value.equals("") || _value.equals("null")) { 
if (true) return "";};
// A value without the marker is returned as it is, so a setting stored without encoding still
// reads.
if (_value.startsWith(_encodedmarker) == false) { 
if (true) return _value;};
try {
if (true) return new String(java.util.Base64.getUrlDecoder().decode(_value.substring(_encodedmarker.length())),java.nio.charset.StandardCharsets.UTF_8);
 } 
       catch (IllegalArgumentException e) {
// Malformed Base64 after the marker returns the whole stored text, marker included.
if (true) return _value;
 };
return "";
}
// Encodes an e-mail address for the saved recipient list (ELT.csv).
public static String  _encodeaddress(String _address) {
if (true) return encodeValue(_address);
return "";
}
// Decodes an address of the saved recipient list.
public static String  _decodeaddress(String _encoded) {
if (true) return decodeValue(_encoded);
return "";
}
// The EMcontype setting as the SSL mode clsemail expects: None 0, TLS (STARTTLS) 1, SSL 2.
public static int  sslModeCode(String _contype) {
if (_contype == null) { 
if (true) return 0;};
// Matching ignores case and surrounding blanks (" tls " gives 1). Any other value falls through to
// 0, the same as None.
switch (BA.switchObjectToInt(_contype.trim().toUpperCase(),"NONE","TLS","SSL")) {
case 0: {
if (true) return 0;
 break; }
case 1: {
if (true) return 1;
 break; }
case 2: {
if (true) return 2;
 break; }
}
;
return 0;
}
// Opens a folder (file = "") or a file in the desktop. On Linux the Options' Linux settings may name the program to use.
public static String  openPath(String _dir,String _file) {
String _path = "";
anywheresoftware.b4j.objects.JFX _fx = null;
// With an empty file name, the folder itself is opened.
_path = new java.io.File(_dir,_file).getPath();
if ((_file).equals("")) { 
_path = _dir;};
try {
// The Linux program option is used only when the settings library exists. Otherwise, and after a
// failed start, the desktop's default handler opens the path.
if (anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.name","").toLowerCase().contains("linux") && main.configLib != null) { 
if (BA.ObjectToBoolean(main.configLib.getSetting("LXEnableOption","false"))) { 
String _software = BA.ObjectToString(main.configLib.getSetting("LXSoftwareName","")).trim();
String _args = BA.ObjectToString(main.configLib.getSetting("LXCmdLineArg","")).trim();
// The text "null" (a missing key) counts as no program.
if ((_software).equals("") == false && (_software).equals("null") == false) { 
java.util.ArrayList<String> _cmd = new java.util.ArrayList<String>();
_cmd.add(_software);
if ((_args).equals("null") == false) { 
// Arguments are split on single spaces with no quoting, so one argument cannot contain a space.
// Empty parts from repeated spaces are dropped, and the path is always the last argument.
for (String _a : _args.split(" ")) {
if ((_a).equals("") == false) { 
_cmd.add(_a);};
 }
};
_cmd.add(_path);
try {
// The child's output is discarded so it cannot block on a full pipe. The process is not waited
// for.
new ProcessBuilder(_cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
if (true) return "";
 } 
       catch (java.io.IOException e) {
_logerror("sharedmod.openPath",_software+": "+e.getMessage());
 };
 };
 };
 };
_fx = new anywheresoftware.b4j.objects.JFX();
_fx.ShowExternalDocument(anywheresoftware.b4a.keywords.Common.File.GetUri(_dir,_file));
 } 
       catch (Exception e) {
// Every failure is logged and never thrown, so callers need no handling.
_logerror("sharedmod.openPath",e.getMessage());
 };
return "";
}
// Appends "time, where, message" to the error log in the data folder.
public static String  _logerror(String _where,String _message) {
String _dir = "";
String _fname = "";
String _line = "";
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
try {
_dir = main.baseDir;
if (_dir == null || (_dir).equals("")) { 
// Before main has set baseDir, the log goes to the same default folder under user.home.
_dir = _getbasedir(main.appName);};
_fname = main.appName+"_"+errorLogFileName;
if (anywheresoftware.b4a.keywords.Common.File.IsDirectory(_dir,"") == false) { 
// Creates the missing data folder from its parent and name.
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_dir),anywheresoftware.b4a.keywords.Common.File.GetName(_dir));};
// One line per call, for example "2024-05-01 13:45:10, sharedmod.openPath, message", in local
// time.
_line = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())+", "+_where+", "+_message+anywheresoftware.b4a.keywords.Common.CRLF;
byte[] _bytes = _line.getBytes(java.nio.charset.StandardCharsets.UTF_8);
// Opened in append mode, so earlier entries are kept.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_dir,_fname,true);
_out.WriteBytes(_bytes,0,_bytes.length);
_out.Close();
 } 
       catch (Exception e) {
// A failure here goes only to the console. Calling _logerror again could fail the same way.
anywheresoftware.b4a.keywords.Common.Log("Error log not written: "+_where+", "+_message+" ("+e.getMessage()+")");
 };
return "";
}
// The path separator of this system.
public static String  pathSep() {
if (true) return java.io.File.separator;
return "";
}
// The text before the first delimiter, or the whole text when the delimiter is absent.
public static String  _getprefix(String _text,String _delimiter) {
int _pos = 0;
if (_text == null) { 
if (true) return "";};
// For example, "MMK123_name" with "_" gives "MMK123". A null or empty delimiter returns the whole
// text.
if (_delimiter == null || (_delimiter).equals("")) { 
if (true) return _text;};
_pos = _text.indexOf(_delimiter);
if (_pos < 0) { 
if (true) return _text;};
if (true) return _text.substring(0,_pos);
return "";
}
// The type letter (F, L or T) just before the encrypted extension at the end of a file name; "" when there is none.
public static String  _getfiletype(String _filename) {
String _ext = "";
String _name = "";
_ext = main.encryptedExtension;
if (_ext == null) { 
_ext = "";};
if (_filename == null) { 
if (true) return "";};
_name = _filename;
if ((_ext).equals("") == false) { 
// The extension matches in any case. Only its length is cut, so "a.txtL" followed by the extension
// gives "L".
if (_name.toLowerCase().endsWith(_ext.toLowerCase()) == false) { 
if (true) return "";};
_name = _name.substring(0,_name.length()-_ext.length());
 };
// A name that is only the extension has no type letter.
if (_name.length() == 0) { 
if (true) return "";};
if (true) return _name.substring(_name.length()-1);
return "";
}
// The per-user data folder of the program, without a trailing separator (not created here).
public static String  _getbasedir(String _appname) {
// Gives user.home, then the separator, then the app name. It depends on the user.home property at
// the time of the call.
if (true) return anywheresoftware.b4a.keywords.Common.GetSystemProperty("user.home","")+pathSep()+_appname;
return "";
}
// The licence's size limit in MB as bytes; an "ERROR..." or non-numeric value gives 25 MB.
public static long  _parsefilesize(String _mbtext) {
double _mb = 0;
_mb = 25;
// An "ERROR..." licence answer, null, or non-numeric text keeps the 25 MB default.
if (_mbtext != null && _mbtext.startsWith("ERROR") == false && anywheresoftware.b4a.keywords.Common.IsNumber(_mbtext.trim())) { 
_mb = Double.parseDouble(_mbtext.trim());};
if (_mb < 0) { 
_mb = 0;};
// 25 MB gives 26214400 bytes, and "1.5" gives 1572864. Negative values become 0.
if (true) return (long) (_mb*1024*1024);
return 0L;
}
// A "share to" list item: an AnchorPane tagged with its id, holding the icon (from the assets) and the text.
public static Object  makeShareToItem(String _id,String _text,String _icon) throws Exception{
anywheresoftware.b4j.objects.JFX _fx = null;
anywheresoftware.b4j.objects.LabelWrapper _lblnode = null;
anywheresoftware.b4j.objects.ImageViewWrapper _ivnode = null;
anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper _imgtoassign = null;
anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper _mypane = null;
_fx = new anywheresoftware.b4j.objects.JFX();
_lblnode = new anywheresoftware.b4j.objects.LabelWrapper();
_lblnode.Initialize(ba,"");
_lblnode.setText(_text);
// The same id is on the label, the icon and the pane, so a click on any of them identifies the
// item.
_lblnode.setTag((Object)(_id));
_lblnode.setFont(_fx.CreateFont("System",14,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False));
_lblnode.setTextColor(_fx.Colors.Black);
_lblnode.setMouseCursor(_fx.Cursors.HAND);
_ivnode = new anywheresoftware.b4j.objects.ImageViewWrapper();
_ivnode.Initialize(ba,"");
_ivnode.setTag((Object)(_id));
// The icon is loaded from the assets at 25x25.
_imgtoassign = _fx.LoadImageSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_icon,25d,25d);
_ivnode.setMouseCursor(_fx.Cursors.HAND);
_ivnode.SetImage((javafx.scene.image.Image)(_imgtoassign.getObject()));
_mypane = new anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper();
_mypane.Initialize(ba,"");
_mypane.setTag((Object)(_id));
_mypane.AddNode((javafx.scene.Node)(_ivnode.getObject()),0d,0d,25d,25d);
// The text starts at x 30, just right of the 25-wide icon.
_mypane.AddNode((javafx.scene.Node)(_lblnode.getObject()),30d,1.5d,300d,15d);
if (true) return _mypane.getObject();
return null;
}
// True when the text contains any of the given strings.
public static boolean  hasInvalidChars(String _text,String[] _chars) {
if (_text == null || _chars == null) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
for (String _c : _chars) {
// Null and empty entries are skipped, because "" is contained in every text.
if (_c != null && (_c).equals("") == false && _text.contains(_c)) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
 }
;
return false;
}
// The given strings joined with a space, for the message "Chars not to use: ...".
public static String  getInvalidChars(String[] _chars) {
StringBuilder _sb = new StringBuilder();
if (_chars == null) { 
if (true) return "";};
for (String _c : _chars) {
// Null and empty entries are left out, so no double spaces appear.
if (_c == null || (_c).equals("")) { 
continue;};
if (_sb.length() > 0) { 
_sb.append(" ");};
_sb.append(_c);
 }
;
if (true) return _sb.toString();
return "";
}
}
