/*
 * Keeps a persistent identifier for this machine in an encrypted file named mchnid.ini under the
 * application's base directory. _initialize stores the calling form and the key, then tries to
 * load the file. If loading fails, it writes a new file holding a random UUID and loads again,
 * showing an error box when the second load also fails. Reading goes through keymgr, which
 * decrypts the file and returns its "md" field; writing encrypts a comma-separated key=value text
 * with the same key. The static helpers get a hardware serial number from operating-system
 * commands and cache it in the shared sn field.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4x.object.B4XEncryption;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Scanner;

import javax.swing.JOptionPane;

public class machineid extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Creates the runtime context once per instance and reuses the static method table across
     * instances, then runs the globals setup.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.machineid", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        
 
 
    if (BA.isShellModeRuntimeCheck(ba)) {
	   this.getClass().getMethod("_class_globals", machineid.class).invoke(this, new Object[] {null});
}else {
	   ba.raiseEvent2(null, true, "class_globals", false);
}
    }
public static HashMap<String, Method> htSubs;

public Common __c = null;
public JFX _jfx = null;
public String _file_path = "";
public String _file_name = "";
/**
 * Gates getMachineId and _matchesmachineid: while this is false, whatever is in _machineid is not
 * reported.
 */
public boolean _isloaded = false;
public String _machineid = "";
/**
 * Terminates every key=value pair that _writemachineidfile writes, including the last one.
 */
public String _delim = "";
public Form _frm = null;
/**
 * Passed to keymgr when reading and to B4XEncryption when writing, so loading relies on the key
 * used for the earlier write.
 */
public String _key = "";
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
    
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_file_path = "";
_file_name = "mchnid.ini";
_isloaded = false;
_machineid = "";
_delim = ",";
_frm = new anywheresoftware.b4j.objects.Form();
_key = "";
return "";
}
public String  _initialize(BA _ba,anywheresoftware.b4j.objects.Form _callingform,String _thiskey) throws Exception{
// This must run first, because _class_globals resets _frm and _key to their defaults.
innerInitialize(_ba);
_frm = _callingform;
_key = _thiskey;
//loads the machine id file or creates it when missing
_isloaded = _loadmachineid();
// A write happens only after a failed load, so a readable existing file keeps its identifier
// across runs. The write replaces the file with a fresh UUID.
if (_isloaded==anywheresoftware.b4a.keywords.Common.False) { 
if (_writemachineidfile()) { 
_isloaded = _loadmachineid();
if (anywheresoftware.b4a.keywords.Common.Not(_isloaded)) { 
_jfx.Msgbox2(_frm,"Error in writing MID file","File Error","Close","","",_jfx.MSGBOX_ERROR);
_isloaded = anywheresoftware.b4a.keywords.Common.False;
 };
 };
 };
return "";
}
/**
 * Exact, case-sensitive comparison. It returns false while nothing is loaded, whatever _id holds.
 */
public boolean  _matchesmachineid(String _id) throws Exception{
boolean _blok = false;
_blok = anywheresoftware.b4a.keywords.Common.False;
if (_isloaded && _machineid.equals(_id)) { 
_blok = anywheresoftware.b4a.keywords.Common.True;};
if (true) return _blok;
return false;
}
/**
 * Reads an arbitrary path and file the same way _loadmachineid does, overwriting _machineid with
 * what it finds while leaving _isloaded untouched. It returns false for a missing file, an
 * exception, an empty "md" value, or a value starting with "ERROR".
 */
public boolean  _checkmachineidfile(String _path,String _filename) throws Exception{
Object _o = null;
boolean _blok = false;
keymgr _kmgr = null;
_o = anywheresoftware.b4a.keywords.Common.Null;
_blok = anywheresoftware.b4a.keywords.Common.False;
//the given file is read with the machine id key
if (anywheresoftware.b4a.keywords.Common.File.Exists(_path,_filename)) { 
try { 
_kmgr = new b4j.example.keymgr();
_kmgr._initialize(ba,_frm,_key);
_machineid = _kmgr._getfieldvalue("md",_kmgr._readdefaultencryptedfile(_path,_filename));
if (_machineid.equals("") == false && _machineid.startsWith("ERROR") == false) { 
_blok = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e18) {
			ba.setLastException(e18);
_blok = anywheresoftware.b4a.keywords.Common.False;
// On failure _machineid holds the string form of Null rather than its previous value.
_machineid = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
_sharedmod._logerror("machineID.CheckMachineIDFile",anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
 };
if (true) return _blok;
return false;
}
/**
 * Calls the static java.util.UUID.randomUUID and returns its string form: 36 characters of hex
 * digits and four hyphens.
 */
public String  _generateuuid() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject().InitializeStatic("java.util.UUID");
if (true) return BA.ObjectToString(_jo.RunMethod("randomUUID",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
return "";
}
/**
 * Returns "NOID" until a load has succeeded, and the stored identifier after that.
 */
public String  getMachineId() throws Exception{
String _id = "";
_id = "NOID";
if (_isloaded) { 
_id = _machineid;};
if (true) return _id;
return "";
}
/**
 * Picks a helper by the lowercased os.name: text containing "win" uses getWinSN, else "mac" uses
 * getMacSN, else GetLinuxMotherBoard_serialNumber. For example, "Windows 10" becomes "windows 10"
 * and takes the first branch. On an exception a message box is shown and the string form of Null
 * is returned.
 */
public String  _getserialnumber() throws Exception{
String _currentos = "";
String _eol = "";
String _serial = "";
anywheresoftware.b4j.object.JavaObject _njo = null;
_serial = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
_currentos = anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.name","").toLowerCase();
if (_currentos.contains("win")) { 
try { 
_njo = new anywheresoftware.b4j.object.JavaObject();
// The helpers are static but are reached by name through a JavaObject wrapping this instance.
_njo.setObject(this);
_serial = BA.ObjectToString(_njo.RunMethod("getWinSN",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
 } 
       catch (Exception e20) {
			ba.setLastException(e20);
_jfx.Msgbox((anywheresoftware.b4j.objects.Form)(anywheresoftware.b4a.keywords.Common.Null),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),"error windows");
 };
 }else 
{ if (_currentos.contains("mac")) { 
try { 
_njo = new anywheresoftware.b4j.object.JavaObject();
_njo.setObject(this);
_serial = BA.ObjectToString(_njo.RunMethod("getMacSN",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
 } 
       catch (Exception e35) {
			ba.setLastException(e35);
_jfx.Msgbox((anywheresoftware.b4j.objects.Form)(anywheresoftware.b4a.keywords.Common.Null),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),"error mac");
 };
 }else {
try { 
_njo = new anywheresoftware.b4j.object.JavaObject();
_njo.setObject(this);
_serial = BA.ObjectToString(_njo.RunMethod("GetLinuxMotherBoard_serialNumber",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
 } 
       catch (Exception e48) {
			ba.setLastException(e48);
_jfx.Msgbox((anywheresoftware.b4j.objects.Form)(anywheresoftware.b4a.keywords.Common.Null),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),"error linux");
 };
 }}
;
if (true) return _serial;
return "";
}
public boolean  _loadmachineid() throws Exception{
Object _o = null;
String _filename = "";
boolean _blok = false;
keymgr _kmgr = null;
// _file_path is set only here, so _writemachineidfile depends on this method having run first;
// _initialize keeps that order.
_file_path = _sharedmod._getbasedir(_main.appName)+_sharedmod.pathSep();
_o = anywheresoftware.b4a.keywords.Common.Null;
_filename = "";
_blok = anywheresoftware.b4a.keywords.Common.False;
if (anywheresoftware.b4a.keywords.Common.File.Exists(_file_path,_file_name)) { 
try { 
_kmgr = new b4j.example.keymgr();
_kmgr._initialize(ba,_frm,_key);
// "md" is the same key that _writemachineidfile uses for the UUID.
_machineid = _kmgr._getfieldvalue("md",_kmgr._readdefaultencryptedfile(_file_path,_file_name));
if (_machineid.equals("") == false) { 
_blok = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e18) {
			ba.setLastException(e18);
_blok = anywheresoftware.b4a.keywords.Common.False;
_machineid = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
_sharedmod._logerror("MachineID.LoadMachineID",anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
 };
if (true) return _blok;
return false;
}
public String  _shl_processcompleted(boolean _success,int _exitcode,String _stdout,String _stderr) throws Exception{
String _msg = "";
_msg = "";
// Exit code 0 with empty stdout logs an empty message; any failure logs stderr under an "Error:"
// header.
if (_success && _exitcode==0) { 
if (_stdout.length()>0) { 
_msg = _msg+anywheresoftware.b4a.keywords.Common.CRLF+"Result:"+anywheresoftware.b4a.keywords.Common.CRLF+_stdout;
 };
 }else {
_msg = "Error: "+anywheresoftware.b4a.keywords.Common.CRLF+_stderr;
 };
anywheresoftware.b4a.keywords.Common.Log(_msg);
return "";
}
/**
 * Builds text such as "kt=MID,dt=<14 digits>,md=<uuid>," and writes it encrypted over any existing
 * file.
 */
public boolean  _writemachineidfile() throws Exception{
Object _o = null;
Object _o2 = null;
Object _p = null;
boolean _blok = false;
String _dt = "";
String _mid = "";
String _content = "";
byte[] _crypted = null;
File.OutputStreamWrapper _out = null;
_blok = anywheresoftware.b4a.keywords.Common.False;
// This format change applies to DateTime globally and stays in effect after the method returns.
DateTime.setDateFormat("yyyyMMddHHmmss");
_dt = DateTime.Date(DateTime.getNow());
_mid = _generateuuid();
_content = "kt=MID"+_delim;
_content = _content+"dt="+_dt+_delim;
_content = _content+"md="+_mid+_delim;
try { 
// The text is encoded as UTF-8 bytes before encryption with _key.
_crypted = new B4XEncryption().Encrypt(_content.getBytes("UTF-8"),_key);
_out = new File.OutputStreamWrapper();
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_file_path,_file_name,anywheresoftware.b4a.keywords.Common.False);
_out.WriteBytes(_crypted,(int) (0),_crypted.length);
_out.Close();
 } 
       catch (Exception e18) {
			ba.setLastException(e18);
_blok = anywheresoftware.b4a.keywords.Common.False;
_sharedmod._logerror("machineID.WriteMachineID",anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
// The result reflects whether the file exists, not whether this write succeeded, so a file left
// from before still makes the result true.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_file_path,_file_name)) { 
_blok = anywheresoftware.b4a.keywords.Common.True;};
if (true) return _blok;
return false;
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}

/**
 * A single cache shared by getWinSN, getMacSN and getLinuxSN: once any of them finds a serial, all
 * of them return it on later calls.
 */
private static String sn = null;

public static final String getWinSN() {
    if (sn != null) {
        return sn;
    }
    Runtime runtime = Runtime.getRuntime();
    Process process;
    try {
        // wmic prints a "SerialNumber" header followed by the value.
        process = runtime.exec(new String[]{"wmic", "bios", "get", "serialnumber"});
    } catch (IOException e) {
        throw new RuntimeException(e);
    }
    // The child's standard input is closed at once because nothing is sent to the command.
    OutputStream outputStream = process.getOutputStream();
    InputStream inputStream = process.getInputStream();
    try {
        outputStream.close();
    } catch (IOException e) {
        throw new RuntimeException(e);
    }
    Scanner scanner = new Scanner(inputStream);
    try {
        // the value follows the "SerialNumber" header token
        while (scanner.hasNext()) {
            // Scanner splits on whitespace, so the token right after the header token is taken as
            // the serial.
            if ("SerialNumber".equals(scanner.next())) {
                sn = scanner.next().trim();
                break;
            }
        }
    } finally {
        try {
            inputStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    // Reached when the header never appears in the output.
    if (sn == null) {
        throw new RuntimeException("Cannot find computer SN");
    }
    return sn;
}

public static final String getMacSN() {
    if (sn != null) {
        return sn;
    }
    Runtime runtime = Runtime.getRuntime();
    Process process;
    try {
        process = runtime.exec(new String[]{"/usr/sbin/system_profiler", "SPHardwareDataType"});
    } catch (IOException e) {
        throw new RuntimeException(e);
    }
    OutputStream outputStream = process.getOutputStream();
    InputStream inputStream = process.getInputStream();
    try {
        outputStream.close();
    } catch (IOException e) {
        throw new RuntimeException(e);
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    String marker = "Serial Number";
    try {
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.contains(marker)) {
                // A line such as "Serial Number: ABC" splits on ":" into two parts, and the
                // trimmed second part, "ABC", is kept.
                sn = line.split(":")[1].trim();
                break;
            }
        }
    } catch (IOException e) {
        throw new RuntimeException(e);
    } finally {
        try {
            inputStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    if (sn == null) {
        throw new RuntimeException("Cannot find computer SN");
    }
    return sn;
}

/**
 * Tries dmidecode first and falls back to lshal only when sn is still null; it throws when neither
 * finds a serial.
 */
public static final String getLinuxSN() {
    if (sn == null) {
        readDmidecode();
    }
    if (sn == null) {
        readLshal();
    }
    if (sn == null) {
        throw new RuntimeException("Cannot find computer SN");
    }
    return sn;
}

/**
 * Splits the command on single spaces, so no argument may contain a space. It returns a reader
 * over the command's standard output, and the caller must close it.
 */
private static BufferedReader read(String command) {
    Runtime runtime = Runtime.getRuntime();
    Process process;
    try {
        process = runtime.exec(command.split(" "));
    } catch (IOException e) {
        JOptionPane.showMessageDialog(null, e);
        throw new RuntimeException(e);
    }
    OutputStream outputStream = process.getOutputStream();
    InputStream inputStream = process.getInputStream();
    try {
        outputStream.close();
    } catch (IOException e) {
        throw new RuntimeException(e);
    }
    return new BufferedReader(new InputStreamReader(inputStream));
}

private static void readDmidecode() {
    String marker = "Serial Number:";
    BufferedReader reader = null;
    try {
        reader = read("dmidecode -t system");
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.indexOf(marker) != -1) {
                // For "Serial Number: XYZ" the text after the marker is " XYZ", trimmed to "XYZ".
                // If no line matches, sn stays null.
                sn = line.split(marker)[1].trim();
                break;
            }
        }
    } catch (IOException e) {
        JOptionPane.showMessageDialog(null, e);
        throw new RuntimeException(e);
    } finally {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

private static void readLshal() {
    String marker = "system.hardware.serial =";
    BufferedReader reader = null;
    try {
        reader = read("lshal");
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.indexOf(marker) != -1) {
                JOptionPane.showMessageDialog(null, line);
                // For "system.hardware.serial = 'ABC'  (string)", the text after the marker has
                // "(string)" and single quotes removed, giving "ABC" after trimming.
                sn = line.split(marker)[1].replaceAll("\\(string\\)|(\\')", "").trim();
                break;
            }
        }
    } catch (IOException e) {
        JOptionPane.showMessageDialog(null, e);
        throw new RuntimeException(e);
    } finally {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null, e);
                throw new RuntimeException(e);
            }
        }
    }
}

/**
 * Takes only the first output line, trimmed, and neither reads nor sets the sn cache. Any
 * exception, including a null line from empty output, shows a dialog, logs to stderr and returns
 * "error".
 */
public static String GetLinuxMotherBoard_serialNumber() {
    String cmd = "dmidecode -s baseboard-serial-number";
    String result;
    try {
        Process process = Runtime.getRuntime().exec(cmd);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        result = reader.readLine().trim();
        // Waits for the process to exit only after its first line has been read.
        process.waitFor();
        reader.close();
    } catch (Exception e) {
        JOptionPane.showMessageDialog(null, e.getMessage());
        System.err.println("Linux Motherboard Exp : " + e.getMessage());
        result = "error";
    }
    return result;
}
}
