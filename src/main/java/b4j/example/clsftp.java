/*
 * Uploads one local file to a remote server over plain FTP, FTP with implicit or explicit TLS, or
 * SFTP, and reports each outcome to a caller object by calling one of its subs. _initialize stores
 * the connection settings and turns an encryption-mode string into SSL flags and a PROT level.
 * Each send or test method then configures a wrapper and starts an asynchronous upload. The
 * wrapper's events reach the _ftp_, _ftptest_, _sftp_ or _sftptest_ handlers, chosen by the event
 * prefix passed to the wrapper's Initialize. The fields callback, fileSize, dialogForm and
 * filePath carry state from the starting call to those handlers, so the starting method must run
 * before its events arrive.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.SFtpWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import java.lang.reflect.Method;
import java.util.HashMap;

public class clsftp extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so all instances share one sub lookup table; the first instance's innerInitialize
     * loads it and later instances reuse it.
     */
    public static HashMap<String, Method> htSubs;
	//region Class_Globals 
	public Common __c = null;
	public JFX jfx;
	public FTPWrapper ftpWrapper;
	public SFtpWrapper sftpWrapper;
	public FTPWrapper.CustomTrustManager trustManager;
	public String user = "", password = "", host = "";
	public int port;
	public boolean passiveMode;
	public String remoteDir = "";
	public boolean useSsl,useSslExplicit;
	public Object callback;
	public Form dialogForm;
	public clsprogbar progressBar;
	public long fileSize;
	public String protLevel = "";
	public String filePath = "";
	public Timer ftpTimer;
	public dateutils dateUtils;
	public main mainModule;
	public clslargefileencr largeFileEncr;
	public sharedmod sharedModule;
	//end of Class_Globals
	private void innerInitialize(BA _ba) throws Exception {
	    // The BA context is created only once per instance, so calling _initialize again reuses it
	    // but still reruns the globals below.
	    if (ba == null) {
	        ba = new FxBA("b4j.example", "b4j.example.clsftp", this);
	        if (htSubs == null) {
	            ba.loadHtSubs(this.getClass());
	            htSubs = ba.htSubs;
	        }
	        else
	            ba.htSubs = htSubs;
	    }
	    // In shell mode the globals routine is called by reflection; otherwise it is raised as an
	    // event, and either way every field is reset.
	    if (BA.isShellModeRuntimeCheck(ba))
	        this.getClass().getMethod("_class_globals", clsftp.class).invoke(this, new Object[] {null});
	    else
	        ba.raiseEvent2(null, true, "class_globals", false);
	}

	//region Global_Methods 

	public String _class_globals() throws Exception{
		jfx = new JFX();
		ftpWrapper = new FTPWrapper();
		sftpWrapper = new SFtpWrapper();
		trustManager = new FTPWrapper.CustomTrustManager();
		user = "" ;
		password = "" ;
		host = "" ;
		port = 0 ;
		passiveMode = false ;
		remoteDir = "" ;
		useSsl = false ;
		useSslExplicit = false ;
		callback = new Object();
		dialogForm = new Form();
		progressBar = new clsprogbar();
		fileSize = 0 ;
		protLevel = "" ;
		filePath = "" ;
		ftpTimer = new Timer();
		return "";
	}
	/**
	 * Disabling the timer first makes the tick run once per _testftp call; filePath is the value
	 * _testftp stored.
	 */
	public String _ftp_timer_tick() throws Exception{
ftpTimer.setEnabled(false);
String _fpath = File.GetFileParent(filePath);
String _fname = File.GetName(filePath);
ftpWrapper.UploadFile(ba,_fpath,_fname,false,remoteDir+_fname);
return "";
}
public String  _ftp_uploadcompleted(String _serverpath,boolean _success) throws Exception{
String _errmsg = "";
if (!_success) { 
// LastException is read only on failure, so _errmsg stays empty on success.
_errmsg = Common.LastException(ba).getMessage();}
// type, server path, success flag, error message
Object[] _returnvalue = new Object[4];
_returnvalue[0] = "FTP";
_returnvalue[1] = _serverpath;
_returnvalue[2] = _success;
_returnvalue[3] = _errmsg;
// The progress dialog is closed before the caller is notified, and the connection is closed only
// after the caller returns.
progressBar._close();
Common.CallSubNew2(ba,callback,"MessageHandler",_returnvalue);
ftpWrapper.Close();
return "";
}
public String  _ftp_uploadprogress(String _serverpath,long _completed,long _total) throws Exception{
// Progress is completed divided by the fileSize stored by the send method, e.g. 512 of 2048 bytes
// gives 0.25; _total is not used. The division is in double, so a zero fileSize yields NaN or
// Infinity, not an exception.
progressBar._update_progress((double) _completed / fileSize);
return "";
}
/**
 * Logs the reply to each command sent under the FTPTest prefix, such as the PROT command from
 * _testftp.
 */
public String  _ftptest_commandcompleted(String _commandname,boolean _success,int _responsecode,String _responsemessage) throws Exception{
Common.Log(_commandname);
Common.Log(BA.ObjectToString(_success));
Common.Log(BA.NumberToString(_responsecode));
Common.Log(_responsemessage);
return "";
}
public String  _ftptest_uploadcompleted(String _serverpath,boolean _success) throws Exception{
String _errmsg = "";
if (!_success) { 
_errmsg = Common.LastException(ba).getMessage();}
// success flag, server path, error message
Object[] _returnvalue = new Object[3];
// Test results use a three-element layout with the success flag first, unlike the four-element
// MessageHandler layout.
_returnvalue[0] = _success;
_returnvalue[1] = _serverpath;
_returnvalue[2] = _errmsg;
Common.CallSubNew2(ba,callback,"FTPTestResults",_returnvalue);
ftpWrapper.Close();
return "";
}
public String  _ftptest_uploadprogress(String _serverpath,long _completed,long _total) throws Exception{
return "";
}
public String  _initialize(BA _ba,String _shost,String _susername,String _spassword,int _snport,boolean _spassivemode,String _sremotedir,String _encryptionmode) throws Exception{
innerInitialize(_ba);
host = _shost;
user = _susername;
password = _spassword;
port = _snport;
passiveMode = _spassivemode;
remoteDir = _sremotedir;
Common.Log(_encryptionmode);
// PROT P protects the data channel, PROT C leaves it clear
if (_encryptionmode.equals("SSL/TSL - Implicit")) { 
useSsl = true;
useSslExplicit = false;
protLevel = "P";
 }else if(_encryptionmode.equals("SSL/TSL - Explicit")) { 
useSsl = false;
useSslExplicit = true;
protLevel = "P";
 }else {
useSsl = false;
useSslExplicit = false;
protLevel = "C";
 };
return "";
}
public boolean  _sendftpfile(String _spath,Object _callback,Form _dlgform) throws Exception{
callback = _callback;
// The size is read before connecting because the progress handler divides by it.
fileSize = File.Size(File.GetFileParent(_spath),File.GetName(_spath));
progressBar._initialize(ba,"Sending File(s) To FTP:","In Progress....");
progressBar._show(_dlgform,true);
progressBar._set_file(_spath,true);
String _folder = File.GetFileParent(_spath);
String _fname = File.GetName(_spath);
// The event prefix "FTP" routes this upload's events to the _ftp_ handlers.
ftpWrapper.Initialize(ba,"FTP",host,port,user,password);
ftpWrapper.setPassiveMode(passiveMode);
ftpWrapper.setUseSSL(useSsl);
ftpWrapper.setUseSSLExplicit(useSslExplicit);
// PROT is sent before the upload starts, so the data channel protection applies to the transfer.
ftpWrapper.SendCommand(ba,"PROT",protLevel);
// The remote name is a plain concatenation, so remoteDir "/in/" with "a.txt" gives "/in/a.txt",
// while "/in" would give "/ina.txt".
ftpWrapper.UploadFile(ba,_folder,_fname,false,remoteDir+_fname);
// The return value is always false; the real outcome arrives later through MessageHandler.
return false;
}
public boolean  _testftp(String _spath,Object _callback) throws Exception{
filePath = _spath;
callback = _callback;
ftpWrapper.Initialize(ba,"FTPTest",host,port,user,password);
ftpWrapper.setPassiveMode(passiveMode);
ftpWrapper.setUseSSL(useSsl);
ftpWrapper.setUseSSLExplicit(useSslExplicit);
ftpWrapper.SendCommand(ba,"PROT",protLevel);
// the upload itself starts from FTP_Timer_Tick
ftpTimer.Initialize(ba,"FTP_Timer",2000L);
ftpTimer.setEnabled(true);
return false;
}
public boolean  _sendsftpfile(String _spath,Object _callback,Form _dlgform,String _knownhostsdir,String _knownhostsfile) throws Exception{
callback = _callback;
dialogForm = _dlgform;
fileSize = File.Size(File.GetFileParent(_spath),File.GetName(_spath));
progressBar._initialize(ba,"Sending File(s) To SFTP:","In Progress....");
progressBar._show(dialogForm,true);
progressBar._set_file(_spath,true);
String _folder = File.GetFileParent(_spath);
String _fname = File.GetName(_spath);
// SFtpWrapper takes user and password before host and port, an order different from FTPWrapper.
sftpWrapper.Initialize(ba,"SFTP",user,password,host,port);
// Host key checks use this known-hosts file; confirmations arrive at _sftp_promptyesno.
sftpWrapper.SetKnownHostsStore(_knownhostsdir,_knownhostsfile);
sftpWrapper.UploadFile(ba,_folder,_fname,remoteDir+_fname);
return false;
}
/**
 * The test path opens no progress bar and leaves fileSize unchanged; its progress handler ignores
 * the events.
 */
public boolean  _testsftp(String _spath,Object _callback,Form _dlgform,String _knownhostsdir,String _knownhostsfile) throws Exception{
callback = _callback;
dialogForm = _dlgform;
String _folder = File.GetFileParent(_spath);
String _fname = File.GetName(_spath);
sftpWrapper.Initialize(ba,"SFTPTest",user,password,host,port);
sftpWrapper.SetKnownHostsStore(_knownhostsdir,_knownhostsfile);
sftpWrapper.UploadFile(ba,_folder,_fname,remoteDir+_fname);
return false;
}
public String  _sftp_promptyesno(String _message) throws Exception{
// Msgbox2 blocks until the user answers, and only the Yes button (POSITIVE) accepts the prompt.
int _result = JFX.Msgbox2(dialogForm,_message,"","Yes","","No",Common.Null);
sftpWrapper.SetPromptResult(_result == DialogResponse.POSITIVE);
return "";
}
public String  _sftp_showmessage(String _message) throws Exception{
// Server messages go to MessageHandler as type "Message" with success false, and the text is
// repeated in the error slot.
Object[] _returnvalue = new Object[4];
_returnvalue[0] = "Message";
_returnvalue[1] = _message;
_returnvalue[2] = false;
_returnvalue[3] = _message;
Common.CallSubNew2(ba,callback,"MessageHandler",_returnvalue);
return "";
}
public String  _sftp_uploadcompleted(String _serverpath,boolean _success) throws Exception{
String _errmsg = "";
if (!_success) { 
_errmsg = Common.LastException(ba).getMessage();}
Object[] _returnvalue = new Object[4];
// SFTP results are reported with the type "FTP", so MessageHandler sees the same type for both
// protocols.
_returnvalue[0] = "FTP";
_returnvalue[1] = _serverpath;
_returnvalue[2] = _success;
_returnvalue[3] = _errmsg;
progressBar._close();
Common.CallSubNew2(ba,callback,"MessageHandler",_returnvalue);
sftpWrapper.Close();
return "";
}
public String  _sftp_uploadprogress(String _serverpath,long _completed,long _total) throws Exception{
progressBar._update_progress((double) _completed / fileSize);
return "";
}
public String  _sftptest_promptyesno(String _message) throws Exception{
int _result = JFX.Msgbox2(dialogForm,_message,"","Yes","","No",Common.Null);
sftpWrapper.SetPromptResult(_result == DialogResponse.POSITIVE);
return "";
}
public String  _sftptest_showmessage(String _message) throws Exception{
// Unlike the upload path, the test path also shows the message to the user before forwarding it.
JFX.Msgbox(dialogForm,_message,"SFTP Message");
Object[] _returnvalue = new Object[4];
_returnvalue[0] = "Message";
_returnvalue[1] = _message;
_returnvalue[2] = false;
_returnvalue[3] = _message;
Common.CallSubNew2(ba,callback,"MessageHandler",_returnvalue);
return "";
}
public String  _sftptest_uploadcompleted(String _serverpath,boolean _success) throws Exception{
String _errmsg = "";
if (!_success) { 
_errmsg = Common.LastException(ba).getMessage();}
Object[] _returnvalue = new Object[3];
_returnvalue[0] = _success;
_returnvalue[1] = _serverpath;
_returnvalue[2] = _errmsg;
Common.CallSubNew2(ba,callback,"SFTPTestResults",_returnvalue);
sftpWrapper.Close();
return "";
}
public String  _sftptest_uploadprogress(String _serverpath,long _completed,long _total) throws Exception{
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender for later lookups and returns SubNotFound for every name, so this method
// itself dispatches no sub.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
