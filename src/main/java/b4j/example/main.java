/*
 * Runs a JavaFX desktop program on the B4J runtime that encrypts and decrypts files and messages
 * with master or member keys, then keeps the results in a folder or shares them by email or FTP.
 * start prepares the runtime, runs the one-time global setup in _process_globals and raises
 * appstart. appstart builds the folder tree under baseDir, loads or creates the settings, checks
 * the license and restores a default key. All state lives in static fields that every event
 * handler shares: the UI wrappers bound from layouts, the selected key, the batch counters and the
 * pending and oversize file lists. Encryption and decryption are handed to filecrypt and
 * messageenc together with getObject(); _encresults and _decresults count finished files against
 * the batch, close the progress window and add one row per result to the history list through
 * _messagehandler. Timers drive the one-shot key backup reminder, the oversize file report and the
 * re-disabling of the Options Apply button.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.object.JavaObject;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.scene.layout.AnchorPane;

/**
 * JavaFX creates its own instance through launch() and calls start on it. Every other member is
 * static, so all handlers read and write the same shared fields whichever instance is involved.
 */
public class main extends Application{

	public static main mostCurrent = new main();
	/**
	 * Runtime context for this module. It is passed to every wrapper Initialize, raiseEvent, Sleep
	 * and WaitFor call, and it is created before the static block below so that loadHtSubs can
	 * scan this class for its subs.
	 */
	public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);

	static {
		ba.loadHtSubs(main.class);
		// Only a ShellBA runtime gets the SHELL and CREATE events raised here; any other runtime
		// skips this block.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
		}
	}

	public static Common __c = null;
	public static JFX jfx = null;
	public static Form mainForm = null;
	public static Form encryptForm = null;
	/**
	 * Per-user data folder returned by sharedModule._getbasedir(appName). appstart derives every
	 * working folder from it, and the settings file and error log sit directly inside it.
	 */
	public static String baseDir = "";
	public static String _keyname = "";
	/**
	 * Serial number that machineid returns in appstart. Every later keymgr and licensedtl instance
	 * is initialized with it.
	 */
	public static String keyLibrary = "";
	/**
	 * Working folder paths built in appstart. Each one ends with the path separator, so callers
	 * append file names directly.
	 */
	public static String encryptedMessageDir = "";
	public static String encryptedFileDir = "";
	public static String decryptedDir = "";
	/**
	 * Suffix used in the file chooser filters for encrypted files. It is set once in
	 * _process_globals.
	 */
	public static String encryptedExtension = "";
	public static String masterKeyExtension = "";
	/**
	 * Holds the master key folder Keys/Mstr after appstart. It is passed as the master key
	 * location to filecrypt and clscompanyselect, and _migenmk_action counts the license files in
	 * it.
	 */
	public static String _backupbasename = "";
	public static String memberKeyExtension = "";
	/**
	 * Holds the member key folder Keys/Mmbr after appstart. It is always passed next to
	 * _backupbasename.
	 */
	public static String _companycode = "";
	public static String memberKeyExportDir = "";
	/**
	 * Name of the settings file inside baseDir. clsconfiglib loads it, and _miemgekeyfile_action
	 * also reads it directly as a map.
	 */
	public static String configFileName = "";
	/**
	 * Settings store. initializeConfig must run before any getSetting call, and changes made with
	 * putSetting reach the file only after saveSettings.
	 */
	public static clsconfiglib configLib = null;
	public static String _stremail_log = "";
	public static String _strftp_log = "";
	/**
	 * FTP working folder. It holds the connectivity test file and is passed, together with
	 * _strsftp_filename, to every SFTP call.
	 */
	public static String _strsftp_dir = "";
	public static String _strsftp_filename = "";
	public static String ftpHost = "";
	/**
	 * Holds the license folder Keys/Lcd after appstart. licensedtl and keymgr read the license
	 * file from it, and it is not an FTP value.
	 */
	public static String ftpUser = "";
	public static String appName = "";
	public static String appVersion = "";
	// largest file size accepted for encryption; 0 disables the check
	public static long lastTickMillis = 0L;
	/**
	 * Size limit text shown in the oversize report. It holds the license value as read, or 25 when
	 * the license lookup returns ERROR:ms.
	 */
	public static String licenseCode = "";
	public static String[] invalidNameChars = null;
	/**
	 * Names of the files skipped because they exceed lastTickMillis. The encrypt handlers fill it,
	 * and _unhantimer_tick empties it after reporting them.
	 */
	public static List errorFileList = null;
	/**
	 * Set when errorFileList holds files still to be reported. It tells _encresults to start
	 * unHanTimer when a batch ends, and the report clears it again.
	 */
	public static boolean cleanupEnabled = false;
	/**
	 * Full paths of the files encrypted in the current batch. _encresults collects them and offers
	 * them for email or FTP once the batch is complete.
	 */
	public static List pendingFiles = null;
	/**
	 * Fires the key backup reminder 30 seconds after appstart. Its tick disables it, so the
	 * reminder runs at most once per launch.
	 */
	public static Timer notificationTimer = null;
	/**
	 * Drag-and-drop helpers that appstart registers on the decrypt image and the file-encrypt
	 * image under the prefixes imDecrypt and imFileEnc.
	 */
	public static draganddropx decryptDropHandler = null;
	public static draganddropx encryptDropHandler = null;
	/**
	 * Becomes true only when a license check reports the Integer status 0. It gates the
	 * default-key restore in appstart.
	 */
	public static boolean dragEnabled = false;
	/**
	 * First and second values of the latest license status result, kept as text.
	 */
	public static String lastLogLine = "";
	public static String lastStatus = "";
	/**
	 * Current key choice, set by _asigncompanyselect or by the default key in appstart. When the
	 * file name or the company name is empty, the encrypt handlers ask for a key first.
	 */
	public static String selectedKeyName = "";
	public static String selectedCompanyName = "";
	public static String selectedKeyFile = "";
	public static LabelWrapper _lbstatus = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miclose = null;
	public static ImageViewWrapper _imfileenc = null;
	public static ImageViewWrapper _immesenc = null;
	public static ImageViewWrapper _imdecrypt = null;
	public static LabelWrapper _lbkeyused = null;
	public static PaneWrapper.AnchorPaneWrapper _mainancpain = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miveiwdec = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miviewenc = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _milicdetail = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miimpmk = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _migenmk = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _migenmmk = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _mikeymgr = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miveiwmmkexport = null;
	public static ListViewWrapper _lvmeshan = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _mibackupkeys = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miimportkeys = null;
	public static ListViewWrapper _lvshareto = null;
	/**
	 * Batch counters. batchFileCount is the number of files handed off, and batchResultCount
	 * counts the results, starting at 1. The result handlers finish the batch when the two are
	 * equal.
	 */
	public static int batchFileCount = 0;
	public static int batchResultCount = 0;
	/**
	 * Progress window shared by every batch. Each batch reinitializes it, and the result handlers
	 * close it.
	 */
	public static clsprogbar progressBar = null;
	public static Form aboutForm = null;
	public static LabelWrapper _lbappname = null;
	public static LabelWrapper _lbcopyright = null;
	public static LabelWrapper _lbversionnumber = null;
	public static LabelWrapper _lbsupportinfo = null;
	public static LabelWrapper _lblicensestatus = null;
	public static LabelWrapper _weblink = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _mioptions = null;
	public static ImageViewWrapper _immorganlogo = null;
	public static clsemail email = null;
	public static Form optionsForm = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtserver = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtuser = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtpassword = null;
	public static ComboBoxWrapper _cbocontype = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtport = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtmailto = null;
	public static LabelWrapper _lbresults = null;
	public static LabelWrapper _lbmessage = null;
	public static ProgressIndicatorWrapper _pgstatus = null;
	public static ButtonWrapper _btemailtest = null;
	public static ButtonWrapper _btcancelopt = null;
	public static ButtonWrapper _btapplyopt = null;
	public static ComboBoxWrapper _cboauthmode = null;
	public static ButtonWrapper _btresetem = null;
	public static CheckboxWrapper _chkenableemailing = null;
	/**
	 * Tag of the row picked in the share-to list. _encresults reads it after the modal form has
	 * closed.
	 */
	public static String shareToChoice = "";
	public static CheckboxWrapper _chklinuxenable = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxsoftname = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxcmdline = null;
	/**
	 * Short timer started by _mioptions_action. Its tick turns the Apply button off after the form
	 * has been filled.
	 */
	public static Timer applyTimer = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _mierrorlog = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miemfime = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miemgekeyfile = null;
	public static CheckboxWrapper _chkusehtml = null;
	public static ComboBoxWrapper _cboftpecrypt = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtftphost = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpuser = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtftppassword = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpport = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpfolder = null;
	public static CheckboxWrapper _chkftppassivemode = null;
	public static CheckboxWrapper _chkenableftp = null;
	public static MenuItemWrapper.ConcreteMenuItemWrapper  _miftpencfime = null;
	public static ButtonWrapper _btftptest = null;
	public static ButtonWrapper _btftpreset = null;
	public static LabelWrapper _lbftpresults = null;
	public static LabelWrapper _lbftptesterror = null;
	public static ProgressIndicatorWrapper _piftp = null;
	public static CheckboxWrapper _chkgenencp140 = null;
	public static ButtonWrapper _btemailmessoptions = null;
	public static dateutils dateUtils = null;
	public static clslargefileencr largeFileEncr = null;
	public static sharedmod sharedModule = null;
    /**
     * Guards initializeProcessGlobals so that the global setup runs at most once per process.
     */
    private static boolean processGlobalsRun;

	/**
	 * Class handed to helpers and to CallSubNew2 as the target whose static subs receive the
	 * callbacks and events.
	 */
	public static Class<?> getObject() {
		return main.class;
	}

	@Override
	public void start(Stage stage) {
		try {
			// Turns off LCD subpixel text in the JavaFX renderer. It is set before any window is
			// created, because the renderer reads this property when it starts.
			System.setProperty("prism.lcdtext", "false");
			// Registers this instance as the FX application for the runtime before any form is
			// built.
			FxBA.application = this;
			// Scales layout units by the DPI of the primary screen.
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// The global setup must run before the Form is created and before appstart, because
			// appstart uses the wrappers, timers and helpers created there.
			initializeProcessGlobals();
		
            Form f = new Form();
            // Wraps the primary stage in a Form of 300 by 255 units.
            f.initWithStage(ba, stage, 300, 255);
            // Raises appstart with that Form and the raw command-line arguments; the event ends in
            // _appstart.
            ba.raiseEvent(null, "appstart", f, (String[])getParameters().getRaw().toArray(new String[0]));
		} catch (Throwable e) {
			// Any failure during startup is printed, and the process ends with exit code 1.
			BA.printException(e, true);
			System.exit(1);
		}
	
	}

/**
 * Starts the resumable sub and returns its wrapper, so that a caller can Wait For the name it
 * resolves. The first resume runs synchronously until the sub either waits or finishes.
 */
public static Common.ResumableSubWrapper addKeyToFile(String _filename) throws Exception{
ResumableSub_AddKeyToFile rsub = new ResumableSub_AddKeyToFile(null,_filename);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Returns the file name unchanged when it already starts with MK or MMK; otherwise asks for a
// company and prefixes the file name with a part of the chosen company's third value.
public static class ResumableSub_AddKeyToFile extends BA.ResumableSub {
public ResumableSub_AddKeyToFile(b4j.example.main parent,String _filename) {
this.parent = parent;
this._filename = _filename;
}
b4j.example.main parent;
String _filename;
String _tempname = "";
b4j.example.clscompanyselect _c = null;
Object[] _data = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each resume call loops through the states until it reaches a return. State -1 ends the sub,
    // and a wait stores the next state before returning, so the following resume continues from
    // there.
    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// Keeps the part of the file name that sharedmod._getprefix returns for the underscore separator.
_tempname = sharedmod._getprefix(_filename,"_");
if (true) break;

case 1:
this.state = 6;
// When the prefix begins with MK or MMK, state 3 returns the name unchanged. Any other prefix
// leads to company selection in state 5.
if ((_tempname.substring((int) (0),(int) (2)).equals("MK")) || (_tempname.substring((int) (0),(int) (3)).equals("MMK"))) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
if (true) {
Common.ReturnFromResumableSub(this,_filename);return;};
if (true) break;

case 5:
this.state = 6;
_c = new b4j.example.clscompanyselect();
// The dialog gets the master and member key folders and is owned by mainForm.
_c._initialize(ba,_backupbasename,_companycode,mainForm);
_c.showDialog(b4j.example.main.getObject(),Common.False);
// Suspends until the asigncompanyselect event fires. On the next resume, in state 7, that event's
// argument arrives in result.
Common.WaitFor("asigncompanyselect", ba, this, null);
this.state = 7;
return;
case 7:
this.state = 6;
// The event array has the same layout _asigncompanyselect uses: key name, company name, key file
// name.
_data = (Object[]) result[0];
Common.Log(BA.ObjectToString(_data[(int) (0)]));
// The new name is the dot prefix of the chosen key file, then an underscore, then the original
// name. For example, a prefix P and the file report.txt give P_report.txt.
_tempname = sharedmod._getprefix(BA.ObjectToString(_data[(int) (2)]),".")+"_"+_filename;
if (true) {
Common.ReturnFromResumableSub(this,_tempname);return;};
if (true) break;

case 6:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Entry point. JavaFX launch creates an instance of this class and calls start on it.
 */
public static void main(String [] args) {
	launch(args);
	}
/**
 * Logs the unhandled error through sharedmod under a fixed tag and returns false to the runtime.
 */
public static boolean _application_error(B4AException _error,String _stacktrace) throws Exception{
sharedmod._logerror("Main:Application_Error",_error.getMessage());
return false;
}


	//Options	
	//Email Controls
	//Linux Controls
	
	//FTP Controls


	public static String _appstart(final Form form1,final String[] args) throws Exception {
		boolean result = false;				
		String workString = "";				//Work Variable
		Object[] licStatus;					//Result From licensedtl.GetLicenseStatus
		String keyString = "";
		// Stays null unless the license check succeeds. The default-key block further down runs
		// only when dragEnabled is true, and dragEnabled is set in the same branch that
		// initializes km.
		keymgr km = null;					//Init later when used
		
		String fSlash = sharedModule.pathSep();		//Slash
		//Code
		baseDir =sharedModule._getbasedir(appName);		//Base Directory
		
		// Example: with baseDir D and the separator /, encryptedMessageDir becomes
		// D/Encrypted/Messages/ and ftpUser becomes D/Keys/Lcd/. Every path ends in the separator
		// so that names can be appended.
		encryptedMessageDir = baseDir + fSlash + "Encrypted" + fSlash + "Messages" + fSlash;
		encryptedFileDir = baseDir  + fSlash + "Encrypted" + fSlash + "Files" + fSlash;
		decryptedDir = baseDir + fSlash + "Decrypted" + fSlash;
		_backupbasename =  baseDir + fSlash + "Keys" + fSlash + "Mstr" + fSlash;
		_companycode = baseDir + fSlash + "Keys" + fSlash + "Mmbr" + fSlash;
		memberKeyExportDir = baseDir + fSlash + "Keys" + fSlash + "MmbrExp" + fSlash;
		ftpUser = baseDir + fSlash + "Keys" + fSlash + "Lcd" + fSlash;
		_strsftp_dir = baseDir + fSlash + "FTP" + fSlash;
		
		
		// The layout must be loaded before any control field is used, because LoadLayout binds the
		// designer views to the static wrapper fields by name.
		mainForm = form1;		
		mainForm.setBackColor(jfx.Colors.DarkGray);
		mainForm.getRootPane().LoadLayout(ba,  "frmStartPoint2");
		mainForm.setResizable(false);		
		mainForm.setTitle(appName);
		mainForm.setIcon(jfx.LoadImage(Common.File.getDirAssets(), "SecureShareIcon.png").getObject());
		
		// The window is shown before the slower setup runs. The status label stays hidden until
		// the license result is known.
		mainForm.Show();						//Show Main Form				
		_lbstatus.setVisible(false);			//Hide Status Label		
		_lbkeyused.setText("No Encryption Key Selected");
		_lbkeyused.setTextColor(jfx.Colors.Red);
		
		// Each drop helper is initialized first and then registers one image view under an event
		// prefix. Drops on the decrypt image therefore reach the imDecrypt handlers, and drops on
		// the file-encrypt image reach the imFileEnc handlers.
		decryptDropHandler._initialize(ba);
	    decryptDropHandler.registerDropTarget((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper) 
	    AbsObjectWrapper.ConvertToWrapper( new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(),(javafx.scene.Node) _imdecrypt.getObject()), 
	    getObject(), "imDecrypt");
		
	    encryptDropHandler._initialize(ba);
	    encryptDropHandler.registerDropTarget((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper) 
	    AbsObjectWrapper.ConvertToWrapper( new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(),(javafx.scene.Node) _imfileenc.getObject()), 
	    getObject(), "imFileEnc");
		
		// Creates each missing working folder. The path is split into its parent and its last
		// folder name for MakeDir.
		if (!Common.File.IsDirectory(encryptedMessageDir,"")) //Encryption File Folder
		{
			Common.File.MakeDir(Common.File.GetFileParent(encryptedMessageDir),Common.File.GetName(encryptedMessageDir));	//Create Encryption File Folder
		}
		if (!Common.File.IsDirectory(encryptedFileDir, ""))	//Encrypted Files Directory	
		{
			Common.File.MakeDir(Common.File.GetFileParent(encryptedFileDir),Common.File.GetName(encryptedFileDir));	//Create Encrypted File Folder
		}
		if (!Common.File.IsDirectory(decryptedDir,"")) //Decryption File Folder
		{
			Common.File.MakeDir(Common.File.GetFileParent(decryptedDir),Common.File.GetName(decryptedDir));	//Create Decryption File Folder
		}
		
		if (!Common.File.IsDirectory(_backupbasename, "")) //Master Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(_backupbasename), Common.File.GetName(_backupbasename));
		}
		if (!Common.File.IsDirectory(_companycode, "")) //Member Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(_companycode), Common.File.GetName(_companycode));
		}
		if (!Common.File.IsDirectory(memberKeyExportDir, ""))  //Exported Member Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(memberKeyExportDir), Common.File.GetName(memberKeyExportDir));
		}
		if (!Common.File.IsDirectory(ftpUser, "")) //Lcd Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(ftpUser), Common.File.GetName(ftpUser));
		}
		if (!Common.File.IsDirectory(_strsftp_dir, ""))  //FTP directory
		{
			Common.File.MakeDir(Common.File.GetFileParent(_strsftp_dir), Common.File.GetName(_strsftp_dir));
		}
		
		// Loads or creates the settings. A false result is logged and shown to the user, but
		// startup continues with whatever the store holds.
		result = initializeConfig();
		if (!result)
		{
			sharedModule._logerror("AppStart.LoadCfg","Error loading Config Log");
			
			jfx.Msgbox2(mainForm,"Error loading Config Log","Config Error", "Close", "", "", jfx.MSGBOX_ERROR);					
		}
				
		// The serial number from machineid becomes keyLibrary, which every later licensedtl and
		// keymgr call uses.
		machineid m = new machineid();										//Get the Machine Serial Number
		m._initialize(ba, mainForm, _keyname);
		keyLibrary = m._getserialnumber();									//Serial Number	
				
		licStatus = new Object[2];
		licStatus[0] = new Object();
		licStatus[1] = new Object();
		licensedtl ld = new licensedtl();
		ld._initialize(ba, mainForm, keyLibrary);
		// The result holds a status code in slot 0, where Integer 0 means licensed, and a second
		// value in slot 1. This call replaces the two placeholder Objects created above.
		licStatus = (Object[]) ld._getlicensestatus(ftpUser);					//Check License Status
		lastLogLine = BA.ObjectToString(licStatus[0]);
		lastStatus = BA.ObjectToString(licStatus[1]);		
		// Only Integer 0 counts, because equals checks the type: a String "0" or a Long 0 takes
		// the unlicensed branch.
		if(licStatus[0].equals(0))
		{												//Licensed
			dragEnabled = true;
			km = new keymgr();							//Init the key manager
			km._initialize(ba, mainForm, keyLibrary);						
			// The status label shows the cn field read from the first license file in the license
			// folder.
			keyString = km._getfieldvalue("cn", km._readdefaultencryptedfile(ftpUser, ld._firstfilename(ftpUser)));
			_lbstatus.setText(keyString);								//Set the Label
			_lbstatus.setVisible(true);								//Show Status Label				
		}														
		else	//Disable features that require Licenses and Keys if not licensed.
		{
			// When unlicensed, dragEnabled stays false, which also skips the default key below,
			// and the master key menu item is disabled.
			dragEnabled = false;
			_migenmk.setEnabled(false);
			_lbstatus.setText("Not Licensed");
			_lbstatus.setVisible(true);									//Show Status Label			
		}	
			
		// A fresh licensedtl reads the maximum file size. The text is parsed into lastTickMillis
		// and is also kept as display text in licenseCode.
		ld = new licensedtl();								//Init to use	
		ld._initialize(ba, mainForm, keyLibrary);
		workString = ld._getmaxfilesize(ftpUser);						//Get Max File Size
		lastTickMillis = sharedModule._parsefilesize(workString);
		// When the lookup returns ERROR:ms, the displayed limit becomes 25, while lastTickMillis
		// keeps whatever _parsefilesize made of that text.
		if (workString.equals("ERROR:ms"))
		{
			licenseCode = "25";
		}
		else
		{
			licenseCode = workString;
		}
		// The menu items follow the saved email and FTP enable settings, not the Options check
		// boxes.
		_checkemail_enableoption();											//Enable and Disable Email Controls
		_checkftp_enableoption();
		
		// A default key file name from the settings is applied only when the program is licensed.
		workString = BA.ObjectToString(configLib.getSetting("DefaultKey", ""));		//Retrieve any default key that is to be used.
		if(!workString.equals("") && dragEnabled)	//Only when licensed
		{  	//Default Key Retrieved
			try
			{
			String key = "";						//This should be a MK or MMK		
			
			// The last three characters choose the folder: mke means a master key file in
			// _backupbasename, and any other ending means a member key file in _companycode. For
			// example, MK_a.mke is read from the master folder.
			if (workString.substring(workString.length() - 3, workString.length()).equals("mke") == true  )
			{	//This is a Master Key
				key = km._readdefaultencryptedfile(_backupbasename, workString);//Get MK
			}
			else
			{	//Member Key
				key = km._readdefaultencryptedfile(_companycode, workString);	
			}
			selectedKeyName = km._getfieldvalue("kn",key);							//Save KN
			selectedCompanyName = km._getfieldvalue("cn",key);							//Save CN
			selectedKeyFile = workString;											//Save key file name
			
			String KeyType = "";
			// The label shows the key name plus MK when the file name starts with MK, and plus MMK
			// otherwise.
			if(selectedKeyFile.substring(0, 2).equals("MK"))
				{ KeyType = "MK";} else {KeyType = "MMK"; }							
			_lbkeyused.setVisible(true);
			_lbkeyused.setText(selectedKeyName + " - " + KeyType);				
			_lbkeyused.setTextColor(jfx.Colors.Black);
			
			}
			catch (Exception ex)
			{
				// A failure while reading the default key is logged, and startup continues.
				ba.setLastException(ex);
				sharedModule._logerror("AppStart.DefaultKey", Common.LastException(ba).getMessage());	
				
			}
			
		}
		
		// Starts the 30-second reminder timer; _notification_tick disables it on its first tick.
		notificationTimer.Initialize(ba, "Notification", 30000);					//Notification timer, every 30 seconds
		notificationTimer.setEnabled(true);
		
		return "";
	}

	/**
	 * Receives the chosen key as key name, company name and key file name, stores them as the
	 * current key and updates the label. A file name starting with MK is labelled MK, and any
	 * other is labelled MMK.
	 */
	public static String _asigncompanyselect(final Object[] keyInfo) throws Exception{
		String KeyType = "";	//Hold Key Type
		selectedKeyName = BA.ObjectToString(keyInfo[0]);							//Save KN
		selectedCompanyName = BA.ObjectToString(keyInfo[1]);						//Save CN
		selectedKeyFile = BA.ObjectToString(keyInfo[2]);							//Save key file name
		if(selectedKeyFile.substring(0,2).equals("MK"))
		{
			KeyType = "MK";
		} 
		else
		{
			KeyType = "MMK";
		}	 		//Check for MK or Member Key
		_lbkeyused.setVisible(true);
		_lbkeyused.setText(selectedKeyName + " - " + KeyType);
		_lbkeyused.setTextColor(jfx.Colors.Black);
		
		return "";
	}

	public static String _btaboutclose_action() throws Exception{
		aboutForm.Close();
		return "";
	}

	/**
	 * Every Options change handler calls this. _btapplyopt_action and the apply timer turn the
	 * button off again.
	 */
	public static String _enableapplybutton() throws Exception{
		_btapplyopt.setEnabled(true);
		return "";
	}

	/**
	 * Writes every Options value back to the settings. The server, user, password and mail-to
	 * fields and the FTP host, user and password go through encodeValue, which matches the
	 * decodeValue calls that read them back.
	 */
	public static String _btapplyopt_action() throws Exception{
		configLib.putSetting("GENencp140", _chkgenencp140.getChecked());										//Save General Option Values
		
		configLib.putSetting("EMEnableOption", _chkenableemailing.getChecked());							//Save Email Option Values
		configLib.putSetting("EMserver", sharedModule.encodeValue(_txtserver.getText()));
		configLib.putSetting("EMuser", sharedModule.encodeValue(_txtuser.getText()));					
		configLib.putSetting("EMpswrd", sharedModule.encodeValue(_txtpassword.getText()));				
		configLib.putSetting("EMmailto", sharedModule.encodeValue(_txtmailto.getText()));
		configLib.putSetting("EMport", _txtport.getText());
		configLib.putSetting("EMcontype", _cbocontype.getValue());
		configLib.putSetting("EMauthmode", _cboauthmode.getValue());
		configLib.putSetting("EMUseHTML", _chkusehtml.getChecked());
		
		configLib.putSetting("LXEnableOption", _chklinuxenable.getChecked());								//Save Linux Option Values
		configLib.putSetting("LXSoftwareName", _txtlinuxsoftname.getText());
		configLib.putSetting("LXCmdLineArg", _txtlinuxcmdline.getText());
		
		configLib.putSetting("FTPecrypt", _cboftpecrypt.getValue());
		configLib.putSetting("FtpHost", sharedModule.encodeValue(_txtftphost.getText()));
		configLib.putSetting("FtpUser", sharedModule.encodeValue(_txtftpuser.getText()));
		configLib.putSetting("FtpPassword", sharedModule.encodeValue(_txtftppassword.getText()));
		configLib.putSetting("FtpPort", _txtftpport.getText());
		configLib.putSetting("FtpFolder", _txtftpfolder.getText());
		configLib.putSetting("FTPpassivemode", _chkftppassivemode.getChecked());
		configLib.putSetting("EnableFTP", _chkenableftp.getChecked());
		// Nothing reaches the file until saveSettings. After saving, the menu items are refreshed
		// from the stored settings and the option panels from the check boxes.
		configLib.saveSettings();
		_lbmessage.setText("");
		_lbresults.setText("");
		_checkemail_enableoption();
		updateLinuxOptionsEnabled();
		_updateftpcontrols();	
		_btapplyopt.setEnabled(false);
		return "";
	}

	/**
	 * Runs once: it disables itself and the Apply button after the change events fired while
	 * _mioptions_action filled the form.
	 */
	public static String _btapplytimer_tick() throws Exception{
		applyTimer.setEnabled(false);
		_btapplyopt.setEnabled(false);
		return "";
	}

 
    public static String _btcancelopt_action() throws Exception{
		//Close Options Form  No Saving
		optionsForm.Close();
		return "";
	}
	public static String _btemailmessoptions_click() throws Exception{
		//Launch Message Options form
		clsmessageoptions messageOptions = new clsmessageoptions();
		messageOptions._initialize(ba);
		messageOptions._showform(mainForm);
		return "";
	}
	/**
	 * Sends a test message using the values as currently typed, not the saved ones.
	 */
	public static String _btemailtest_action() throws Exception{
		anywheresoftware.b4a.objects.collections.List sendToList = null;
		//Send test email
		_lbresults.setText("");
		_lbmessage.setText("");
		_pgstatus.setVisible(true);
		_btemailtest.setEnabled(false);	
		// The recipient list holds only the mail-to address.
		sendToList = new anywheresoftware.b4a.objects.collections.List();
		sendToList.Initialize();
		sendToList.Add(_txtmailto.getText());
		try {
		// The port text is parsed as a double and truncated, so both 587 and 587.0 give 587. Empty
		// or non-numeric text throws, and the catch below reports it.
		email._initialize(ba,_txtserver.getText(),(int)(Double.parseDouble(_txtport.getText())),_txtuser.getText(),_txtpassword.getText(),sharedmod.sslModeCode(BA.ObjectToString(_cbocontype.getValue())),_txtmailto.getText(),sendToList,getObject(),BA.ObjectToString(_cboauthmode.getValue()), _chkusehtml.getChecked());										
		email._email_create_test(BA.ObjectToString(_cboauthmode.getValue()));
		} 
		catch (Exception e) {
			ba.setLastException(e);
			// Reports the failure in the same Email_Test layout that _messagehandler handles:
			// type, address, false, then the exception message.
			_messagehandler(new Object[]{(Object)("Email_Test"),(Object)(_txtmailto.getText()),(Object)(false),(Object)(Common.LastException(ba).getMessage())});
		};
		return "";
	}
	/**
	 * Puts the FTP fields back to their defaults, with no encryption and passive mode off, and
	 * leaves Apply disabled.
	 */
	public static String _btftpreset_click() throws Exception{
		//Clear all fields and uncheck 
		_cboftpecrypt.setValue("None");
		_txtftphost.setText("");
		_txtftpuser.setText("");
		_txtftppassword.setText("");
		_txtftpport.setText("");
		_txtftpfolder.setText("");
		_chkftppassivemode.setChecked(false);
		_btapplyopt.setEnabled(false);
		return "";
	}
	/**
	 * Writes a short text file into the FTP working folder and uploads it using the values as
	 * typed. The progress indicator stays visible until a result handler hides it.
	 */
	public static String _btftptest_click() throws Exception{
		String remoteFileName = "";
		String tmpMessage = "";
		clsftp ftp = null;
		_lbftptesterror.setText("");
		_lbftpresults.setText("");
		_btftptest.setEnabled(anywheresoftware.b4a.keywords.Common.False);
		_piftp.setVisible(anywheresoftware.b4a.keywords.Common.True);
		try {
			remoteFileName = "Test_FTP_Upload.txt";
			tmpMessage = "This file was uploaded for testing connectivity by "+appName+" software. If you are seeing this message upload was successful.";
			anywheresoftware.b4a.keywords.Common.File.WriteString(_strsftp_dir,remoteFileName,tmpMessage);
			// The upload runs only if the test file was actually written.
			if (anywheresoftware.b4a.keywords.Common.File.Exists(_strsftp_dir,remoteFileName)==anywheresoftware.b4a.keywords.Common.True) { 
				ftp = new clsftp();
				ftp._initialize(ba,_txtftphost.getText(),_txtftpuser.getText(),_txtftppassword.getText(),(int)(Double.parseDouble(_txtftpport.getText())),_chkftppassivemode.getChecked(),_txtftpfolder.getText(),BA.ObjectToString(_cboftpecrypt.getValue()));
				// The SFTP - SSH choice uses the SFTP test, which also needs the options form, the
				// working folder and _strsftp_filename. Every other choice uses the plain FTP
				// test.
				if (_cboftpecrypt.getValue().equals((Object)("SFTP - SSH"))==false) { 
					ftp._testftp(anywheresoftware.b4a.keywords.Common.File.Combine(_strsftp_dir,remoteFileName),getObject());
				}else {
					ftp._testsftp(anywheresoftware.b4a.keywords.Common.File.Combine(_strsftp_dir,remoteFileName),getObject(),optionsForm,_strsftp_dir,_strsftp_filename);
				};
			};
			// The button is enabled again here, without waiting for the upload result.
			_btftptest.setEnabled(anywheresoftware.b4a.keywords.Common.True);
		} 
		catch (Exception e) {
			// Errors, including a port that cannot be parsed, are logged and then shown as a
			// failed test through _ftptestresults.
			ba.setLastException(e);
			_btftptest.setEnabled(anywheresoftware.b4a.keywords.Common.True);
			sharedmod._logerror("Main.btFTPtest_Click",Common.LastException(ba).getMessage());
			_ftptestresults(new Object[]{(Object)(false),(Object)(""),(Object)(Common.LastException(ba).getMessage())});
		};
		return "";
	}
/**
 * Puts the email fields back to their defaults, SSL and Plain, and leaves Apply disabled.
 */
public static String _btresetem_action() throws Exception{
		//Clear out any saved Email settings
		_txtserver.setText("");
		_txtport.setText("");
		_txtuser.setText("");
		_txtpassword.setText("");
		_cbocontype.setValue("SSL");
		_txtmailto.setText("");
		_cboauthmode.setValue("Plain");
		_lbmessage.setText("");
		_lbresults.setText("");
		_chkusehtml.setChecked(false);
		_btapplyopt.setEnabled(false);
		return "";
	}
	/**
	 * Value changes only enable Apply; nothing is saved until _btapplyopt_action runs.
	 */
	public static String _cboauthmode_valuechanged(Object value) throws Exception{
		_enableapplybutton();
		return "";
	}
	public static String _cbocontype_valuechanged(Object value) throws Exception{
		_enableapplybutton();
		return "";
	}
	public static String _cboftpecrypt_mouseclicked(NodeWrapper.MouseEventWrapper ev) throws Exception { 
_enableapplybutton();
return "";
}
/**
 * Both email menu items follow the saved EMEnableOption value and default to disabled.
 * ObjectToBoolean converts the stored text true or false.
 */
public static String _checkemail_enableoption() throws Exception{
_miemfime.setEnabled(BA.ObjectToBoolean(configLib.getSetting("EMEnableOption","false")));
_miemgekeyfile.setEnabled(BA.ObjectToBoolean(configLib.getSetting("EMEnableOption","false")));
return "";
}
/**
 * The FTP upload menu item follows the saved EnableFTP value and defaults to disabled.
 */
public static String _checkftp_enableoption() throws Exception{
_miftpencfime.setEnabled(BA.ObjectToBoolean(configLib.getSetting("EnableFTP","false")));
return "";
}
public static String _updateftpcontrols() throws Exception{
//Enable or disable the FTP controls to match the Enable FTP check box
if (_chkenableftp.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_cboftpecrypt.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtftphost.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtftpuser.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtftppassword.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtftpport.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtftpfolder.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_chkftppassivemode.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The FTP upload menu item is switched here as well, this time from the check box and not from the
// saved setting.
_miftpencfime.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_btftpreset.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_btftptest.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
_cboftpecrypt.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtftphost.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtftpuser.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtftppassword.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtftpport.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtftpfolder.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_chkftppassivemode.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_miftpencfime.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btftpreset.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btftptest.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Updates which email controls are enabled before marking the options as changed.
 */
public static String _chkenableemailing_checkedchange(boolean newValue) throws Exception{
		//Change enabled state of controls
		_updateemailcontrols();
		//Enable apply button for changed
		_enableapplybutton() ;
		return "";
	}
	/**
	 * Updates which FTP controls are enabled before marking the options as changed.
	 */
	public static String _chkenableftp_checkedchange(boolean newValue) throws Exception{
		//Toggle enable or disable of controls
		_updateftpcontrols();
		//Enable apply button for change
		_enableapplybutton();
		return "";
	}
	public static String _chkftppassivemode_checkedchange(boolean newValue) throws Exception{
		//If passive  mode is changed then enable the apply button
		_enableapplybutton();
		return "";
	}
	public static String _chkgenencp140_checkedchange(boolean newValue) throws Exception{
		_enableapplybutton();
		return "";
	}
	/**
	 * Marks the options as changed and switches the two Linux fields together with the box.
	 */
	public static String _chklinuxenable_checkedchange(boolean newValue) throws Exception{
		//Enable apply button for change
		_enableapplybutton();
		updateLinuxOptionsEnabled();
		return "";
	}
	public static String _chkusehtml_checkedchange(boolean newValue) throws Exception{
		//Enable apply button for changed
		_enableapplybutton();  
		return "";
	}
	/**
	 * Adds up the entries in the message folder, the master key folder and the member key folder.
	 * Each loop only counts up to the list size, so the result is the sum of the three sizes. For
	 * example, 2 messages, 1 master key and 3 member keys give 6.
	 */
	public static int  countFiles() throws Exception{
		int i = 0;
		int count = 0;
		anywheresoftware.b4a.objects.collections.List ls = null;

		count=0;
		i=0;
		//Check Message Folder
		ls = anywheresoftware.b4a.keywords.Common.File.ListFiles(encryptedMessageDir);
		
		for (i = (int) (0); i<=ls.getSize()-1; i++) {
			count=(int) (count+1);
		}
		//Master Keys
		ls = anywheresoftware.b4a.keywords.Common.File.ListFiles(_backupbasename);	
		for (i = (int) (0); i<=ls.getSize()-1; i++) {
			count=(int) (count+1);
		}
		//Member Keys
		ls = anywheresoftware.b4a.keywords.Common.File.ListFiles(_companycode);	
		for (i = (int) (0); i<=ls.getSize()-1; i++) {
			count=(int) (count+1);
		}
		return count;
	}
	/**
	 * Whole days between two tick values, taken from the Days part of the dateutils period.
	 */
	public static int  daysBetween(long day,long day2) throws Exception{
		//Get the days between two dates
		return dateutils._periodbetweenindays(day,day2).Days;
	}
	/**
	 * Handles one decrypt result. Slot 0 is the status: Integer 0 for a decrypted file, the String
	 * C for a decrypted message, anything else an error code. Slot 1 is a message and slot 2 the
	 * file. The method logs a row through MessageHandler and then advances or finishes the batch.
	 */
	public static String  _decresults(Object[] Result) throws Exception{
		Object[] tmpResult = null;
		boolean success = false;
		String subject = "";
		String body = "";
		//Pass the decrypt result on to MessageHandler
				if (Result[(int)(0)].equals((Object)(0))) {
					success = true;
					tmpResult = new Object[]{"DecF",Result[(int)(2)],success,Result[(int)(1)]};
					anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,getObject(),"MessageHandler",tmpResult);
				}else if(Result[(int)(0)].equals((Object)("C"))) {
					success = true;
					tmpResult = new Object[]{"DecM",Result[(int)(2)],success,Result[(int)(1)]};
					anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,getObject(),"MessageHandler",tmpResult);
				}else {
					success = false;
					tmpResult = new Object[]{"DecF",Result[(int)(2)],success,Result[(int)(1)]};
					anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,getObject(),"MessageHandler",tmpResult);
				}
				// A file success finishes the batch when batchFileCount equals batchResultCount;
				// otherwise it counts one more result. Example: three dropped files set
				// batchFileCount to 3 while batchResultCount starts at 1. The count goes from 1 to
				// 2, then from 2 to 3, and the third result matches, resets both counters, closes
				// the progress window and opens the decrypted folder.
				if (Result[(int)(0)].equals((Object)(0))) {
					if (batchFileCount==batchResultCount) {
						batchFileCount = 0;
						batchResultCount =0;

						progressBar._close();
						sharedmod.openPath(decryptedDir, "");
					}else {
						batchResultCount = (int) (batchResultCount+1);
					}
				}else if(Result[(int)(0)].equals((Object)("C"))) {
					batchFileCount = 0;
					batchResultCount =0;
					progressBar._close();
				}else {
					//Failed to Decrypt File
					//Show MsgBox
					subject = "Decrypt Error";
					body = "Error:"+BA.ObjectToString(Result[(int)(0)])+" "+BA.ObjectToString(Result[(int)(1)])+"\n"+"File: "+BA.ObjectToString(Result[(int)(2)]);
					jfx.Msgbox2(mainForm, body, subject, "Close", "", "", jfx.MSGBOX_ERROR);
					//Check for  Missing Keys 
					if (Result[(int)(0)].equals((Object)(2))) {
						subject = "Decryption Error";
						body = "Key Error!! "+anywheresoftware.b4a.keywords.Common.CRLF+"Master or member key is missing. You will need to create master key or import other entity\u2019s members key before you can decrypt this message.";
						jfx.Msgbox2(mainForm, body, subject, "Close", "", "", jfx.MSGBOX_ERROR);
					}			
					progressBar._close();
				}
				return "";
	}
 
	/**
	 * Decrypts one encrypted file. An empty FullPath opens a chooser first. Files of type F or L
	 * go to filecrypt with the key folders and the selected key; anything else goes to messageenc.
	 */
	public static String _processfile(String FullPath) throws Exception{
messageenc m = null;
String directoryPath = "";
String fileName = "";
anywheresoftware.b4j.objects.FileChooserWrapper fc = null;
boolean linuxFile = false;
filecrypt fileCrypt = null;
		linuxFile = false;
		// Only the chooser path shows the progress window here; drag-and-drop callers show their
		// own.
		if (FullPath.equals("")==true) {
			fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
			fc.Initialize();
			fc.setTitle("Select Encrypted File");
			fc.SetExtensionFilter("Encrypted", anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*"+encryptedExtension}));
			FullPath = fc.ShowOpen(mainForm);
			//Check for linux format code
			if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.GetFileParent(FullPath),anywheresoftware.b4a.keywords.Common.File.GetName(FullPath))==true) {
				if (sharedmod._getfiletype(anywheresoftware.b4a.keywords.Common.File.GetName(FullPath)).equals("L")) {
					linuxFile = true;
				}
				progressBar._initialize(ba,"Decrypting File:",FullPath);
				progressBar._show(mainForm,linuxFile);
			}
		}
		//Encrypted Full path is File selected using Open File Dialog or passed in
		//Test to see if file exists in directory
		directoryPath = anywheresoftware.b4a.keywords.Common.File.GetFileParent(FullPath);
		fileName = anywheresoftware.b4a.keywords.Common.File.GetName(FullPath);					
		//If file passed as full path is still valid then decrypt else skip to end
		if (anywheresoftware.b4a.keywords.Common.File.Exists(directoryPath,fileName)==true) {					
			//Get File Type
			if (sharedmod._getfiletype(anywheresoftware.b4a.keywords.Common.File.GetName(FullPath)).equals("F") || sharedmod._getfiletype(anywheresoftware.b4a.keywords.Common.File.GetName(FullPath)).equals("L")) {
				//Encrypted file or linux format: send to filecrypt
				fileCrypt = new filecrypt();
				fileCrypt._initialize(ba,mainForm,getObject(),_backupbasename,_companycode,selectedKeyFile,masterKeyExtension,memberKeyExtension);												
				// filecrypt receives the folder and the name separately, together with the
				// encrypted extension.
				fileCrypt._setsourceandstart(anywheresoftware.b4a.keywords.Common.File.GetFileParent(FullPath), anywheresoftware.b4a.keywords.Common.File.GetName(FullPath),encryptedExtension);	
			}else {
				m = new messageenc();
				m._initialize(ba,mainForm,selectedKeyName,selectedCompanyName,selectedKeyFile);
				m._decryptfile(getObject(),FullPath);						
			}						
		}
		return "";
	}
	/**
	 * Logs the number of drives and then each drive, or a note when none were found.
	 */
	public static String  _diskserial_drives(boolean Success,Object[] Drives) throws Exception{
int last = 0;
int index = 0;
		anywheresoftware.b4a.keywords.Common.Log(BA.NumberToString(Drives.length));
		if (Success == true) {
		last = Drives.length-1;index = 0;
		for (;index<=last ;index++ ) {
			anywheresoftware.b4a.keywords.Common.Log(BA.ObjectToString(Drives[index]));
		}
}else {
			anywheresoftware.b4a.keywords.Common.Log("No Drives Found");
		};
		return "";
	}
	/**
	 * Only a failed lookup is logged; a found serial number is ignored here.
	 */
	public static String  _diskserial_result(boolean Success,String SerialNumber) throws Exception{
		if (Success == false) {
			anywheresoftware.b4a.keywords.Common.Log("No Serial Found");
		}
		return "";
	}
	public static String _updateemailcontrols() throws Exception{
//Enable or disable the email controls to match the Enable Emailing check box
if (_chkenableemailing.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_txtserver.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtuser.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtpassword.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_cbocontype.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtport.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_txtmailto.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_lbresults.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_lbmessage.setVisible(anywheresoftware.b4a.keywords.Common.True);
_pgstatus.setVisible(anywheresoftware.b4a.keywords.Common.False);
_btemailtest.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_btresetem.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_cboauthmode.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_chkusehtml.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_btemailmessoptions.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
_txtserver.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtuser.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtpassword.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_cbocontype.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtport.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_txtmailto.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lbresults.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lbmessage.setVisible(anywheresoftware.b4a.keywords.Common.False);
_pgstatus.setVisible(anywheresoftware.b4a.keywords.Common.False);
_btemailtest.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btresetem.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_cboauthmode.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_chkusehtml.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btemailmessoptions.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}


/**
 * Handles one encrypt result. Slot 0 is the status, where Integer 0 means success; slot 1 is a
 * message, slot 2 the file, and slots 3 and 4 the output folder and output name. Every result adds
 * an EncF row. A success also adds the output path to pendingFiles and, on the last expected
 * result, closes the progress window and offers the files for sharing.
 */
public static String _encresults(Object[] args) throws Exception{
boolean _success;
if ((args[(int) (0)]).equals((Object)(0))) { 
_success = true;}
else {
_success = false;};
Common.CallSubNew2(ba,getObject(),"MessageHandler",new Object[]{"EncF",args[(int) (2)],_success,args[(int) (1)]});
if ((args[(int) (0)]).equals((Object)(0))) { 
// The output path is stored as folder, separator and name, which is the form the email and FTP
// branches read back.
pendingFiles.Add((Object)(BA.ObjectToString(args[(int) (3)])+sharedmod.pathSep()+BA.ObjectToString(args[(int) (4)])));
// Uses the same batch rule as _decresults: a batch of one file, with both counters at 1, finishes
// on its first success.
if (batchFileCount==batchResultCount) { 
batchFileCount = (int) (0);
batchResultCount = (int) (0);
progressBar._close();
boolean _emailenabled = BA.ObjectToBoolean(configLib.getSetting("EMEnableOption","false"));
boolean _ftpenabled = BA.ObjectToBoolean(configLib.getSetting("EnableFTP","false"));
// With neither email nor FTP enabled, the files stay where they are and their folder is opened.
// Otherwise the share-to form is built.
if (_emailenabled==false && _ftpenabled==false) { 
Common.CallSubNew2(ba,getObject(),"MessageHandler",new Object[]{"File",args[(int) (4)],_success,args[(int) (1)]});
sharedmod.openPath(BA.ObjectToString(args[(int) (3)])+sharedmod.pathSep(),"");
 }else {
// The form is rebuilt at the end of each batch. File is always listed, while Email and FTP appear
// only when enabled; the item tags are what _lvshareto_selectedindexchanged copies into
// shareToChoice.
encryptForm.Initialize(ba,"frmEncFileToEmailOption",(double) (174),(double) (215));
encryptForm.SetFormStyle("UTILITY");
encryptForm.setResizable(false);
encryptForm.getRootPane().LoadLayout(ba,"frmEncFileToEmailOption");
encryptForm.SetOwner(mainForm);
encryptForm.setTitle("Encrypt");
encryptForm.setIcon(JFX.LoadImage(File.getDirAssets(),"SecureShareIcon.png").getObject());
_lvshareto.getItems().Clear();
_lvshareto.getItems().Add(sharedmod.makeShareToItem("File","To File ...","Folder2.png"));
if (_emailenabled==true) { 
_lvshareto.getItems().Add(sharedmod.makeShareToItem("Email","To Email ...","email_3d.png"));
 };
if (_ftpenabled==true) { 
_lvshareto.getItems().Add(sharedmod.makeShareToItem("FTP","To FTP ...","ftp.png"));
 };
// filled in with the chosen target while the share-to form is open
shareToChoice = "";
// Blocks until the form closes, which a selection in the list triggers. If the form is closed
// without a pick, shareToChoice stays empty and matches none of the cases below.
encryptForm.ShowAndWait();
// Email is case 0, File case 1 and FTP case 2, following their positions in the names given to
// switchObjectToInt.
switch (BA.switchObjectToInt(shareToChoice,"Email","File","FTP")) {
case 0: {
clsemail _email = new clsemail();
String _subj = "";
String _body = "";
// The subject and body come from the stored MESSubMF and MESBodyMF templates and stay empty when
// those are unset.
if ((configLib.getSetting("MESSubMF","").equals("")) == false) { 
_subj = sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("MESSubMF","")));
 };
if ((configLib.getSetting("MESBodyMF","").equals("")) == false) { 
_body = sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("MESBodyMF","")));
 };
List _att = new List();
_att.Initialize();
// The mail settings are decoded from the stored values, and the port is converted from its stored
// text.
_email._initialize(ba,sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMserver",""))),(int) (BA.ObjectToNumber(configLib.getSetting("EMport",""))),sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMuser",""))),sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMpswrd",""))),sharedmod.sslModeCode(BA.ObjectToString(configLib.getSetting("EMcontype",""))),sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMmailto",""))),_att,getObject(),BA.ObjectToString(configLib.getSetting("EMauthmode","")),BA.ObjectToBoolean(configLib.getSetting("EMUseHTML","")));
// The email form opens with every path collected in pendingFiles.
if (pendingFiles.getSize()>0) { 
_email._openemailform(mainForm,pendingFiles,_subj,_body);
 };
 break; }
case 1: {
Common.CallSubNew2(ba,getObject(),"MessageHandler",new Object[]{"File",args[(int) (4)],_success,args[(int) (1)]});
sharedmod.openPath(BA.ObjectToString(args[(int) (3)])+sharedmod.pathSep(),"");
 break; }
case 2: {
final int step10 = 1;
final int limit10 = (int) (pendingFiles.getSize()-1);
// Uploads each pending file that still exists, using a new clsftp for each file. The SFTP - SSH
// mode uses the SFTP call, and any other mode uses the FTP call.
for (int _i = (int) (0) ; (step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10); _i = ((int)(0 + _i + step10)) ) {
if (File.Exists(File.GetFileParent(BA.ObjectToString(pendingFiles.Get(_i))),File.GetName(BA.ObjectToString(pendingFiles.Get(_i)))) == false) { 
continue;
 };
clsftp _ftp = new clsftp();
_ftp._initialize(ba,sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("FtpHost",""))),sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("FtpUser",""))),sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("FtpPassword",""))),(int) (BA.ObjectToNumber(configLib.getSetting("FtpPort",""))),BA.ObjectToBoolean(configLib.getSetting("FTPpassivemode","false")),BA.ObjectToString(configLib.getSetting("FtpFolder","")),BA.ObjectToString(configLib.getSetting("FTPecrypt","")));
if ((configLib.getSetting("FTPecrypt","").equals("SFTP - SSH")) == false) { 
_ftp._sendftpfile(BA.ObjectToString(pendingFiles.Get(_i)),getObject(),mainForm);
 }else {
_ftp._sendsftpfile(BA.ObjectToString(pendingFiles.Get(_i)),getObject(),mainForm,_strsftp_dir,_strsftp_filename);
 };
 }
 break; }
}
;
 };
// Oversize files skipped in this batch are reported through unHanTimer once the batch has ended.
if (cleanupEnabled) { 
startUnHanTimer();};
 }else {
// Not the last result yet, so only the result counter moves.
batchResultCount = (int) (batchResultCount+1);
 };
 }else {
// A failure shows the status, message and file, closes the progress window, and still starts the
// oversize report when one is pending.
String _data = "";
String _title = "File Encrypt Error";
_data = "Error:"+BA.ObjectToString(args[(int) (0)])+" "+BA.ObjectToString(args[(int) (1)])+"\n"+"File: "+BA.ObjectToString(args[(int) (2)]);
JFX.Msgbox2(mainForm,_data,_title,"Close","","",JFX.MSGBOX_ERROR);
progressBar._close();
if (cleanupEnabled) { 
startUnHanTimer();};
 };
return "";
}
/**
 * Hands one file to filecrypt._startencryption together with the key folders and the selected key
 * file. An empty path first opens a chooser listing all files.
 */
public static String  _selectandencrypt(String _path) throws Exception{
String _res = "";
FileChooserWrapper _fd = null;
filecrypt _filecrypter = null;
if ((_path).equals("")) { 
_fd = new FileChooserWrapper();
_fd.Initialize();
_fd.setTitle("Select File To encrypt");
_fd.SetExtensionFilter("All Files",Common.ArrayToList(new String[]{"*.*"}));
_res = _fd.ShowOpen(mainForm);
 }else {
_res = _path;
 };
// Stops when the path does not name an existing file.
if (File.Exists(File.GetFileParent(_res),File.GetName(_res))==false) { 
return "";
 };
_filecrypter = new filecrypt();
_filecrypter._initialize(ba,mainForm,getObject(),_backupbasename,_companycode,selectedKeyFile,masterKeyExtension,memberKeyExtension);
_filecrypter._startencryption(File.GetFileParent(_res),File.GetName(_res));
return "";
}
/**
 * Shows the outcome of an FTP test. Boolean true in slot 0 means success; otherwise slot 2 holds
 * the error text.
 */
public static String  _ftptestresults(Object[] args) throws Exception{
_piftp.setVisible(false);
if ((args[(int) (0)]).equals((Object)(true))) { 
_lbftpresults.setText("FTP Test Upload: Successful");
 }else {
_lbftpresults.setText("FTP Test Upload: Failed");
_lbftptesterror.setText(BA.ObjectToString(args[(int) (2)]));
 };
return "";
}
/**
 * Builds one list row as an AnchorPane tagged with _sharetoid. It holds a 20 by 20 left icon at x
 * 0, or a text label when _showlefticon is false, then the file name label from x 28 across 210
 * units, then a 20 by 20 right icon at x 240. Both icons load from the assets folder and get their
 * tooltips through addTooltip.
 */
public static Object  _createfilerow(String _lefttip,String _sharetoid,String _lefticon,boolean _showlefticon,String _filename,String _righticon,String _righttip) throws Exception{
LabelWrapper _lblfilename = null;
LabelWrapper _lblsharetoid = null;
ImageViewWrapper _lefticonimg = null;
ImageViewWrapper _righticonimg = null;
PaneWrapper.AnchorPaneWrapper _p1 = null;
_lblfilename = new LabelWrapper();
_lblfilename.Initialize(ba,"");
_lblfilename.setText(_filename);
_lblfilename.setFont(JFX.CreateFont("System",12,false,false));
_lblfilename.setTextColor(JFX.Colors.Black);
// The tooltip repeats the full name for names too long for the 210-unit label.
_lblfilename.setTooltipText(_filename);
_lblsharetoid = new LabelWrapper();
_lblsharetoid.Initialize(ba,"");
_lblsharetoid.setText(_lefticon);
_lblsharetoid.setFont(JFX.CreateFont("System",12,false,false));
_lblsharetoid.setTextColor(JFX.Colors.Black);
_lblsharetoid.setTooltipText(_lefttip);
_lefticonimg = new ImageViewWrapper();
_lefticonimg.Initialize(ba,"");
_lefticonimg.SetImage(JFX.LoadImageSample(File.getDirAssets(),_lefticon,(double) (20),(double) (20)).getObject());
addTooltip(_lefticonimg,_lefttip);
_righticonimg = new ImageViewWrapper();
_righticonimg.Initialize(ba,"");
_righticonimg.SetImage(JFX.LoadImageSample(File.getDirAssets(),_righticon,(double) (20),(double) (20)).getObject());
addTooltip(_righticonimg,_righttip);
_p1 = new PaneWrapper.AnchorPaneWrapper();
_p1.Initialize(ba,"");
// The tag is the value later read back from a row, as _lvshareto_selectedindexchanged does for the
// share-to list.
_p1.setTag((Object)(_sharetoid));
if (_showlefticon==false) { 
_p1.AddNode(_lblsharetoid.getObject(),(double) (0),(double) (1),(double) (30),(double) (12));
 }else {
_p1.AddNode(_lefticonimg.getObject(),(double) (0),(double) (0),(double) (20),(double) (20));
 };
_p1.AddNode(_lblfilename.getObject(),(double) (28),(double) (1),(double) (210),(double) (12));
_p1.AddNode(_righticonimg.getObject(),(double) (240),(double) (0),(double) (20),(double) (20));
return _p1.getObject();
}
public static void  _imdecrypt_dragdropped(drageventx _event,List _files) throws Exception{
// parent is passed as null. The parent. references inside the resumable class only reach static
// members, which Java resolves from the type without touching the instance.
ResumableSub_imDecrypt_DragDropped rsub = new ResumableSub_imDecrypt_DragDropped(null,_event,_files);
rsub.resume(ba, null);
}


// Decrypts the dropped files one by one, pausing between them so the progress window can update.
public static class ResumableSub_imDecrypt_DragDropped extends BA.ResumableSub {
public ResumableSub_imDecrypt_DragDropped(b4j.example.main parent,drageventx _e,anywheresoftware.b4a.objects.collections.List _files) {
this.parent = parent;
this._e = _e;
this._files = _files;
}
b4j.example.main parent;
drageventx _e;
anywheresoftware.b4a.objects.collections.List _files;
anywheresoftware.b4a.objects.collections.List _links = null;
int _i = 0;
/**
 * Second argument to the progress window's show call: true unless GENencp140 is enabled.
 */
boolean _bshow = false;
int _l = 0;
/**
 * Per-file flag for the progress window, true for files of type L.
 */
boolean _bshw = false;
int step12;
int limit12;

@Override
public void resume(BA ba, Object[] result) throws Exception {

        while (true) {
            switch (state) {
                case -1:
return;
case 0:
this.state = 1;
// Yields for 100 ms so the drop event handler can return before any work starts; the sub resumes
// in state 23.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this, (int) (100));
this.state = 23;
return;
case 1:
this.state = 4;
// GENencp140 may be stored either as the String true or as a Boolean, so both forms are checked.
if (parent.configLib.getSetting("GENencp140","false").equals("true") || parent.configLib.getSetting("GENencp140","false").equals(true)) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
_bshow = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 4:
this.state = 5;
parent.progressBar._initialize(ba,"Decrypting File(s):","In Progress....");
parent.progressBar._show(parent.mainForm,_bshow);
if (true) break;

case 5:
this.state = 22;
// An empty list goes straight to state 22 and ends without changing batchFileCount.
if (_links.getSize()>0) { 
this.state = 7;
}
 if (true) break;

case 7:
this.state = 8;
 if (true) break;

case 8:
this.state = 21;
step12 = 1;
limit12 = (int) (_links.getSize()-1);
_l = (int) (0) ;
this.state = 24;
if (true) break;

case 10:
this.state = 11;
if (true) break;

case 11:
this.state = 20;
// Folders are not decrypted; they only advance the progress bar.
if (anywheresoftware.b4a.keywords.Common.File.IsDirectory(anywheresoftware.b4a.keywords.Common.File.GetFileParent(BA.ObjectToString(_links.Get(_l))),anywheresoftware.b4a.keywords.Common.File.GetName(BA.ObjectToString(_links.Get(_l)))) == anywheresoftware.b4a.keywords.Common.False) { 
this.state = 13;
}else {
this.state = 19;
}if (true) break;

case 13:
this.state = 14;
_bshw = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 14:
this.state = 17;
if ((parent.sharedModule._getfiletype(anywheresoftware.b4a.keywords.Common.File.GetName(BA.ObjectToString(_links.Get(_l)))).equals("L"))) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
_bshw = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 17:
this.state = 20;
parent.progressBar._set_file(BA.ObjectToString(_links.Get(_l)),_bshw);
// Each file goes through _processfile with its full path, so no chooser opens. _i counts the files
// handed off.
parent._processfile(BA.ObjectToString(_links.Get(_l)));
_i = (int)(_i+1);
 if (true) break;

case 19:
this.state = 20;
parent.progressBar.increment();
 if (true) break;

case 20:
this.state = 25;
// Sleeps 30 ms after every entry so the window can redraw between files.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (30));
this.state = 26;
return;
case 26:
this.state = 25;
 if (true) break;

case 25:
this.state = 24;
_l = ((int)(0 + _l + step12));
 if (true) break;

case 21:
this.state = 22;
// The batch size is only known at this point. The result handlers compare it with batchResultCount
// to decide when the batch is finished.
parent.batchFileCount = _i;
return;

case 22:
this.state = -1;
if (true) break;

case 23:
this.state = 1;
_links = new anywheresoftware.b4a.objects.collections.List();
_links = _files;
_i = 0;
// Results are counted from 1, so the batch ends when the result count reaches the number of files.
parent.batchResultCount = (int) (1);
_bshow = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 24:
this.state = 21;
if ((step12 > 0 && _l <= limit12) || (step12 < 0 && _l >= limit12)) this.state = 10;
if (true) break;

            }
        }
}
}
    	/**
    	 * Accepts the drag for copy or move so that a drop is allowed. A failure shows a message
    	 * that points to the click route.
    	 */
    	public static String  _imdecrypt_dragover(drageventx _e) throws Exception{
try {
_e.acceptTransferModes(decryptDropHandler._transfermode_copy_or_move.getObject());
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4j.objects.JFX.Msgbox(mainForm,"An Drag and Drop error as accord, if you continue to get this error you can click the icon and browse to the file.\n\n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),"Drag and Drop Error");
 };
return "";
}
/**
 * A click uses the chooser path of _processfile.
 */
public static String  _imdecrypt_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
_processfile("");
return "";
}
public static void  _imfileenc_dragdropped(drageventx _e,anywheresoftware.b4a.objects.collections.List _files) throws Exception{
// Same null-parent pattern as the decrypt drop: the resumable class only uses static members.
new ResumableSub_imFileEnc_DragDropped(null,_e,_files).resume(ba, null);
}
// Encrypts the dropped files one by one; files larger than the size limit are collected in errorFileList instead.
public static class ResumableSub_imFileEnc_DragDropped extends BA.ResumableSub {
public ResumableSub_imFileEnc_DragDropped(b4j.example.main parent,drageventx _e,anywheresoftware.b4a.objects.collections.List _files) {
this.parent = parent;
this._e = _e;
this._files = _files;
}
b4j.example.main parent;
drageventx _e;
anywheresoftware.b4a.objects.collections.List _files;
b4j.example.clscompanyselect _c = null;
boolean _bshow = false;
anywheresoftware.b4a.objects.collections.List _links = null;
int _i = 0;
int _l = 0;
int step23;
int limit23;

@Override
public void resume(BA ba, Object[] result) throws Exception {

        while (true) {
            switch (state) {
                case -1:
return;
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this, (int) (100));
this.state = 39;
return;
case 1:
this.state = 4;
// Without a selected key file or company, the user is asked for a key through the company select
// dialog first.
if (parent.selectedKeyFile.length()==0 || parent.selectedCompanyName.length()==0) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
parent._imfileenc.setId("MainForm");
_c = new b4j.example.clscompanyselect();
_c._initialize(ba,parent._backupbasename,parent._companycode,parent.mainForm);
_c.showDialog(getObject(),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 4:
this.state = 38;
// Continues when either value is now set; otherwise the sub ends without encrypting anything.
if (parent.selectedKeyFile.length()!=0 || parent.selectedCompanyName.length()!=0) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_bshow = anywheresoftware.b4a.keywords.Common.True;
if (true) break;

case 7:
this.state = 10;
// GENencp140 may be stored either as a String or as a Boolean, so both are checked.
if (parent.configLib.getSetting("GENencp140","false").equals("true") || parent.configLib.getSetting("GENencp140","false").equals(true)) { 
this.state = 9;
}
 if (true) break;

case 9:
this.state = 10;
_bshow = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

case 10:
this.state = 11;
parent.progressBar._initialize(ba,"Encrypting File(s):","In Progress....");
parent.progressBar._show(parent.mainForm,_bshow);
_links = new anywheresoftware.b4a.objects.collections.List();
_links = _files;
_i = 0;
parent.batchResultCount = (int) (1);
// Each drop starts with fresh lists for skipped and pending files and clears the flag for the
// oversize report.
parent.errorFileList.Initialize();
parent.pendingFiles.Initialize();
parent.pendingFiles.Clear();
parent.cleanupEnabled = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

case 11:
this.state = 37;
if (_links.getSize()>0) { 
this.state = 13;
}
 if (true) break;

case 13:
this.state = 14;
 if (true) break;

case 14:
this.state = 29;
step23 = 1;
limit23 = (int) (_links.getSize()-1);
_l = (int) (0) ;
this.state = 40;
if (true) break;

case 16:
this.state = 17;
if (true) break;

case 17:
this.state = 28;
// Folders are skipped for encryption and only advance the progress bar.
if (anywheresoftware.b4a.keywords.Common.File.IsDirectory(anywheresoftware.b4a.keywords.Common.File.GetFileParent(BA.ObjectToString(_links.Get(_l))),anywheresoftware.b4a.keywords.Common.File.GetName(BA.ObjectToString(_links.Get(_l)))) == anywheresoftware.b4a.keywords.Common.False) { 
this.state = 19;
}else {
this.state = 27;
}if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 25;
// When a limit is set, files larger than lastTickMillis, compared with File.Size in bytes, are
// skipped and listed; a limit of 0 accepts every size. Example: with a limit of 1000, a 1500-byte
// file is listed and a 900-byte file is encrypted.
if (anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.GetFileParent(BA.ObjectToString(_links.Get(_l))),anywheresoftware.b4a.keywords.Common.File.GetName(BA.ObjectToString(_links.Get(_l)))) > parent.lastTickMillis && parent.lastTickMillis!=0) { 
this.state = 24;
}else {
this.state = 22;
}if (true) break;

case 22:
this.state = 25;
parent.progressBar._set_file(BA.ObjectToString(_links.Get(_l)),_bshow);
// _selectandencrypt gets the full path, so no chooser opens.
parent._selectandencrypt(BA.ObjectToString(_links.Get(_l)));
_i = (int)(_i+1);
 if (true) break;

case 24:
this.state = 25;
parent.errorFileList.Add(anywheresoftware.b4a.keywords.Common.File.GetName(BA.ObjectToString(_links.Get(_l))));
 if (true) break;

case 25:
this.state = 28;
 if (true) break;

case 27:
this.state = 28;
parent.progressBar.increment();
 if (true) break;

case 28:
this.state = 41;
// Sleeps 30 ms after every entry so the window can redraw between files.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (30));
this.state = 42;
return;
case 42:
this.state = 41;
 if (true) break;

case 41:
this.state = 40;
_l = ((int)(0 + _l + step23));
 if (true) break;

case 29:
this.state = 30;
// Only the files actually handed off count toward the batch; skipped and folder entries do not.
parent.batchFileCount = _i;
 if (true) break;

case 30:
this.state = 33;
// Any skipped file turns on the oversize report.
if (parent.errorFileList.getSize()>0) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 33;
parent.cleanupEnabled = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 33:
this.state = 36;
// When every file was skipped, no encrypt result will arrive to start the report, so the timer
// starts here instead.
if (_i==0 && parent.cleanupEnabled) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
main.startUnHanTimer();
 if (true) break;

case 36:
this.state = 37;
return;

case 37:
this.state = 38;
 if (true) break;

case 38:
this.state = -1;
if (true) break;

case 39:
this.state = 1;
 if (true) break;

case 40:
this.state = 29;
if ((step23 > 0 && _l <= limit23) || (step23 < 0 && _l >= limit23)) this.state = 16;
if (true) break;

            }
        }
}
}
    	/**
    	 * Accepts the drag for copy or move. A failure shows a message that points to the click
    	 * route.
    	 */
    	public static String  _imfileenc_dragover(drageventx _e) throws Exception{
try {
_e.acceptTransferModes(encryptDropHandler._transfermode_copy_or_move.getObject());
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4j.objects.JFX.Msgbox(mainForm,"An Drag and Drop error as accord, if you continue to get this error you can click the icon and browse to the file.\n\n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),"Drag and Drop");
 };
return "";
}
/**
 * Click path for encrypting a single file. It asks for a key when none is selected, then for a
 * file. An oversize file is reported at once through unHanTimer; any other file runs as a batch of
 * one.
 */
public static String  _imfileenc_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
b4j.example.clscompanyselect _c = null;
anywheresoftware.b4j.objects.FileChooserWrapper _fc = null;
String _rs = "";
boolean _bshow = false;
if (selectedKeyFile.length()==0 || selectedCompanyName.length()==0) { 
_imfileenc.setId("MainForm");
_c = new b4j.example.clscompanyselect();
_c._initialize(ba,_backupbasename,_companycode,mainForm);
_c.showDialog(getObject(),anywheresoftware.b4a.keywords.Common.False);
 };
if (selectedKeyFile.length()!=0 || selectedCompanyName.length()!=0) { 
_fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
_fc.Initialize();
_fc.setTitle("Select File To encrypt");
_fc.SetExtensionFilter("All Files",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.*"}));
_rs = _fc.ShowOpen(mainForm);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_rs),anywheresoftware.b4a.keywords.Common.File.GetName(_rs))) { 
pendingFiles.Initialize();
pendingFiles.Clear();
// Uses the same size rule as the drop path: a limit of 0 accepts every size.
if (anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_rs),anywheresoftware.b4a.keywords.Common.File.GetName(_rs)) > lastTickMillis && lastTickMillis!=0) { 
cleanupEnabled = anywheresoftware.b4a.keywords.Common.True;
errorFileList.Initialize();
errorFileList.Add(anywheresoftware.b4a.keywords.Common.File.GetName(_rs));
startUnHanTimer();
 }else {
// With both counters at 1, the first success in _encresults finishes the batch.
batchFileCount = (int) (1);
batchResultCount = (int) (1);
_bshow = anywheresoftware.b4a.keywords.Common.True;
// GENencp140 may be stored either as a String or as a Boolean, so both are checked.
if (configLib.getSetting("GENencp140","false").equals("true") || configLib.getSetting("GENencp140","false").equals(true)) { 
_bshow = anywheresoftware.b4a.keywords.Common.False;
 };
progressBar._initialize(ba,"Encrypting File:",_rs);
progressBar._show(mainForm,_bshow);
_selectandencrypt(_rs);
 };
 };
 };
return "";
}
/**
 * Opens the message encryption form with the current key choice. These values are empty strings
 * when no key has been selected yet.
 */
public static String  _immesenc_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
b4j.example.messageenc _c = null;
_c = new b4j.example.messageenc();
_c._initialize(ba,mainForm,selectedKeyName,selectedCompanyName,selectedKeyFile);
_c._showencryptform(getObject());
return "";
}


	//enables the Linux software fields only while the Linux option is checked
	public static String updateLinuxOptionsEnabled() throws Exception
	{
		if (_chklinuxenable.getChecked())
		{
			_txtlinuxsoftname.setEnabled(true);
			_txtlinuxcmdline.setEnabled(true);
		}
		else
		{
			_txtlinuxsoftname.setEnabled(false);
			_txtlinuxcmdline.setEnabled(false);
		}
		return "";
	}
    
	/**
	 * Loads the settings file when it exists and adds any missing keys with defaults; otherwise it
	 * writes a full default set for a new install. After an upgrade it returns true when the
	 * stored Version equals appVersion; for a new store it returns true when the store has any
	 * entries after saving.
	 */
	public static boolean initializeConfig() throws Exception
	{
		boolean result = false;
		clsmessageoptions msgOptions;
		
		if (File.Exists(main.baseDir,main.configFileName)) //It's an Upgrade
		{
			main.configLib._initialize(ba, main.baseDir, main.configFileName);
			
			//this section deals with upgrading: missing settings get their defaults
			if (!(main.configLib.hasSetting("GENencp140")))
			{
				main.configLib.putSetting("GENencp140", "false");
			}
			
			if (!(main.configLib.hasSetting("FTPecrypt")))
			{
				main.configLib.putSetting("FTPecrypt", "None");
			}
			
			if (!(main.configLib.hasSetting("FtpHost")))
			{
				main.configLib.putSetting("FtpHost", "");
			}

			if (!(main.configLib.hasSetting("FtpUser")))
			{
				main.configLib.putSetting("FtpUser", "");
			}
			
			if (!(main.configLib.hasSetting("FtpPassword")))
			{
				main.configLib.putSetting("FtpPassword", "");
			}
			
			if (!(main.configLib.hasSetting("FtpPort")))
			{
				main.configLib.putSetting("FtpPort", "");
			}
			
			if (!(main.configLib.hasSetting("FtpFolder")))
			{
				main.configLib.putSetting("FtpFolder", "");
			}
			
			if (!(main.configLib.hasSetting("FTPpassivemode")))
			{
				main.configLib.putSetting("FTPpassivemode", "false");
			}
			
			if (!(main.configLib.hasSetting("EnableFTP")))
			{
				main.configLib.putSetting("EnableFTP", "false");
			}
			
			msgOptions = new clsmessageoptions();
			msgOptions._initialize(ba);
			
			if (!(main.configLib.hasSetting("MESSubMF")))
			{
				// Type 1 feeds the MF keys and type 2 the MK keys; true asks for the subject and
				// false for the body. The text is stored encoded, like the other text settings.
				main.configLib.putSetting("MESSubMF", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(1,true)));
			}
			if (!(main.configLib.hasSetting("MESBodyMF")))
			{
				main.configLib.putSetting("MESBodyMF", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(1,false)));
			}
			if (!(main.configLib.hasSetting("MESSubMK")))
			{
				main.configLib.putSetting("MESSubMK", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(2,true)));
			}
			if (!(main.configLib.hasSetting("MESBodyMK")))
			{
				main.configLib.putSetting("MESBodyMK", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(2,false)));
			}
			
			// Version is overwritten on every upgrade run and read back after saving as the
			// success check.
			main.configLib.putSetting("Version", main.appVersion); //upgrade the version number
			
			if (!(main.configLib.hasSetting("KeyBackupLast")))
			{
				main.configLib.putSetting("KeyBackupLast", "");
			}
			
			if (!(main.configLib.hasSetting("KeyBackupNTEnable")))
			{
				// The backup reminder starts enabled as 1; _notification_tick stores 0 when the
				// user picks Do not ask again.
				main.configLib.putSetting("KeyBackupNTEnable", "1");
			}
			
			main.configLib.saveSettings();
			
			if (main.configLib.getSetting("Version", "0.00").equals(main.appVersion)) //this confirms that the Update was successfully done.
			{
				result = true;
			}
		}
		else //It's brand new
		{
			main.configLib._initialize(ba, main.baseDir, main.configFileName);
			
			// Email and Linux keys are written only on this path; the upgrade path above does not
			// add them when an existing file lacks them.
			main.configLib.putSetting("GENencp140", "false");
			
			main.configLib.putSetting("EMEnableOption", "false");
			// Empty values are also passed through encodeValue, so these keys hold the same
			// encoded form that later saves produce.
			main.configLib.putSetting("EMserver", main.sharedModule.encodeValue(""));
			main.configLib.putSetting("EMuser", main.sharedModule.encodeValue(""));
			main.configLib.putSetting("EMpswrd", main.sharedModule.encodeValue(""));
			main.configLib.putSetting("EMmailto", main.sharedModule.encodeValue(""));
			main.configLib.putSetting("EMport", "");
			main.configLib.putSetting("EMcontype", "SSL");
			main.configLib.putSetting("EMauthmode", "Plain");
			main.configLib.putSetting("EMUseHTML", "false");
			
			msgOptions = new clsmessageoptions();
			msgOptions._initialize(ba);
			
			main.configLib.putSetting("MESSubMF", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(1,true)));
			main.configLib.putSetting("MESBodyMF", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(1,false)));
			main.configLib.putSetting("MESSubMK", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(2,true)));
			main.configLib.putSetting("MESBodyMK", main.sharedModule.encodeValue(msgOptions.getDefaultMessage(2,false)));
			
			main.configLib.putSetting("LXEnableOption", "false");
			main.configLib.putSetting("LXSoftwareName", "nautilus");
			main.configLib.putSetting("LXCmdLineArg", "");
			
			main.configLib.putSetting("FTPecrypt", "None");
			main.configLib.putSetting("FtpHost", main.sharedModule.encodeValue(""));
			main.configLib.putSetting("FtpUser", main.sharedModule.encodeValue(""));
			main.configLib.putSetting("FtpPassword", main.sharedModule.encodeValue(""));
			main.configLib.putSetting("FtpPort", "");
			main.configLib.putSetting("FtpFolder", "");
			main.configLib.putSetting("FTPpassivemode", "false");
			main.configLib.putSetting("EnableFTP", "false");
			
			main.configLib.putSetting("Version", main.appVersion);
			
			main.configLib.putSetting("KeyBackupLast", "");
			main.configLib.putSetting("KeyBackupNTEnable", "1");
			
			//SAVE THE CHANGES
			main.configLib.saveSettings();
			
			if (main.configLib.getEntryCount() > 0) //check to make sure save worked
			{
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Copies the picked row's tag into shareToChoice and closes the share-to form, which lets
	 * _encresults continue after its ShowAndWait. Each item is cast to AnchorPane, the node type
	 * whose tag carries the target.
	 */
	public static String _lvshareto_selectedindexchanged(int index) throws Exception {
PaneWrapper.AnchorPaneWrapper ap = new PaneWrapper.AnchorPaneWrapper();
ap.Initialize(main.ba,"");
ap.setObject((AnchorPane)(_lvshareto.getItems().Get(index)));
shareToChoice = BA.ObjectToString(ap.getTag());
encryptForm.Close();
return "";
}
/**
 * Adds one history row per known event. Slot 0 is the event type, slot 1 the file or address
 * shown, slot 2 the success flag, and slot 3 the detail used as the right tooltip. The type
 * chooses the action text and icon, and Email_Test also fills the test labels of the Options form.
 */
public static String _messagehandler(Object[] args) throws Exception {
String fileIcon = "";
String action = "";
String boolResultIcon = "";
// The index follows the order of the listed names, from 0 for EncM up to 12 for KeyRestore.
switch (BA.switchObjectToInt(args[0],"EncM","DecM","EncF","DecF","File","Email","Email_Test","FTP","MMKey","MKey","Message","KeyBackup","KeyRestore")) {
case 0: {
action = "Message Encrypted";
fileIcon = "mail_enc_48.png";
break; }
case 1: {
action = "Message Decrypted";
fileIcon = "mail_48.png";
break; }
case 2: {
action = "File Encrypted";
fileIcon = "folder_enc_48.png";
break; }
case 3: {
action = "File Decrypted";
fileIcon = "folder_empty.png";
break; }
case 4: {
action = "Saved To File";
fileIcon = "Folder2.png";
break; }
case 5: {
action = "Sent Through Email";
fileIcon = "email_3d.png";
break; }
case 6: {
_pgstatus.setVisible(false);
_btemailtest.setEnabled(true);
String temp;
// Any slot 2 value other than Boolean false counts as success for the label, while the text colour
// below turns black only for Boolean true.
if (!(args[2]).equals((Object)(false))) { 
 temp = "Successful";
}else {
 temp = "Failed";
};
_lbresults.setText(temp);
_lbmessage.setText(BA.ObjectToString(args[3]));
// Every test result, successful or not, is also written to the error log.
sharedmod._logerror("Main.MessageHandler:Email_Test",BA.ObjectToString(args[3]));
if ((args[2]).equals((Object)(true))) { 
_lbmessage.setTextColor(JFX.Colors.Black);
}else {
_lbmessage.setTextColor(JFX.Colors.Red);
};
_btemailtest.setEnabled(true);
action = "Sent Test Email";
fileIcon = "email_3d.png";
break; }
case 7: {
action = "Sent Through FTP";
fileIcon = "ftp.png";
break; }
case 8: {
action = "Member Key Encrypted";
fileIcon = "key-icon-3.png";
break; }
case 9: {
action = "Master Key Encrypted";
fileIcon = "key-icon-3.png";
break; }
case 10: {
action = "Message";
fileIcon = "comment_warning_48.png";
break; }
case 11: {
action = "Keys Backuped";
fileIcon = "box_download_48.png";
break; }
case 12: {
action = "Keys Restored";
fileIcon = "box_upload_48.png";
break; }
}
;
// Only Boolean true gets the accepted icon; false or any other value gets the warning icon.
if ((args[2]).equals((Object)(true))) { 
boolResultIcon = "accepted_48.png";
}else {
boolResultIcon = "warning_48.png";
};
//unknown message types add no row
if (!action.equals("")) {
_lvmeshan.getItems().Add((Object)(_createfilerow(action,BA.ObjectToString(args[1]),fileIcon,true,BA.ObjectToString(args[1]),boolResultIcon,BA.ObjectToString(args[3]))));
}
// Scrolls to the last row even when no row was added.
_lvmeshan.ScrollTo((int)(_lvmeshan.getItems().getSize()-1));
return "";
}
/**
 * Rebuilds the About form from its layout each time it opens and shows it modally, filling in the
 * name and version from appName and appVersion.
 */
public static String _miabout_action() throws Exception{
aboutForm.Initialize(main.ba,"frmAbout",265d,329d);
aboutForm.SetFormStyle("UTILITY");
aboutForm.setResizable(false);
aboutForm.setBackColor(JFX.Colors.LightGray);
aboutForm.getRootPane().LoadLayout(main.ba,"frmAbout");
aboutForm.setTitle("About");
aboutForm.SetOwner(mainForm);
_lbappname.setText(appName);
_lbcopyright.setText("Copyright \u00a9 2016 Example Apps. All Rights Reserved.");
_lbversionnumber.setText("Version " + appVersion);
_lbsupportinfo.setText("For help or license information please contact support@exampleapps.example");
ImageViewWrapper.ImageWrapper ig = JFX.LoadImageSample(File.getDirAssets(),"morganapps.png",192d,58d);
_immorganlogo.SetImage(ig.getObject());
aboutForm.ShowAndWait();
return "";
}

    
    /**
     * Asks where to save a ZIP of the keys and passes that path to keymgr's password form with
     * true for backup; _miimportkeys_action passes false for restore.
     */
    public static String _mibackupkeys_action()  throws Exception {
        String keyPath = "";
        
        // This sets the global DateTime format, so every later DateTime.Date call in the program
        // also uses yyyyMMdd.
        DateTime.setDateFormat("yyyyMMdd");
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Backup Keys");
        fc.SetExtensionFilter("ZIP", Common.ArrayToList(new String[]{"*.zip"}));
        // The suggested name is appName, then _KeyBackup_, then the eight-digit date, then .zip.
        fc.setInitialFileName(appName + "_KeyBackup_" + DateTime.Date(DateTime.getNow()) + ".zip");
        
        keyPath = fc.ShowSave(mainForm);
        // An empty path means the dialog was cancelled.
        if (keyPath.equals("") == false) {
            keymgr cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd.showPasswordForm(getObject(), keyPath, baseDir, true);
        }
        
        return "";
    }
    public static String _miclose_action()  throws Exception {
        mainForm.Close();
        return "";
    }

    /**
     * Emails the chosen encrypted files using the saved mail settings and the MF subject and body
     * templates.
     */
    public static String _miemfime_action()  throws Exception {
        String emailBody = "";
        anywheresoftware.b4a.objects.collections.List lst = null;
        anywheresoftware.b4a.objects.collections.List chosenFiles = new anywheresoftware.b4a.objects.collections.List();
        String mailSubject = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select File or Message");
        fc.SetExtensionFilter("Encrypted File/Message", Common.ArrayToList(new String[]{"*" + encryptedExtension}));
        // Starts in the parent of the files folder, which is the shared Encrypted folder holding
        // both Files and Messages.
        fc.setInitialDirectory(Common.File.GetFileParent(encryptedFileDir));
        
        chosenFiles.Initialize();
        chosenFiles = fc.ShowOpenMultiple(mainForm);
        // ShowOpenMultiple returns an uninitialized list when cancelled, and nothing happens in
        // that case.
        if (chosenFiles.IsInitialized()) {
            clsemail ef = new clsemail();
            mailSubject = "";
            emailBody = "";
            
            if (configLib.getSetting("MESSubMF", "").equals("") == false)
                mailSubject = sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("MESSubMF", "")));
            if (configLib.getSetting("MESBodyMF", "").equals("") == false)
                emailBody = sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("MESBodyMF", "")));
            
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            ef._initialize(ba, sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("EMserver", ""))),
                (int)(BA.ObjectToNumber(configLib.getSetting("EMport", ""))), sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("EMuser", ""))), sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("EMpswrd", ""))),
                sharedModule.sslModeCode(BA.ObjectToString(configLib.getSetting("EMcontype", ""))), sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("EMmailto", ""))), lst, getObject(),
                BA.ObjectToString(configLib.getSetting("EMauthmode", "")), BA.ObjectToBoolean(configLib.getSetting("EMUseHTML", "")));
            
            // attachments go in a fresh list, separate from the one handed to the mailer
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            lst.AddAll(chosenFiles);
            
            ef._openemailform(mainForm, lst, mailSubject, emailBody);
        }
        
        return "";
    }
    
    /**
     * Emails the chosen exported member key files using the MK subject and body templates.
     */
    public static String _miemgekeyfile_action()  throws Exception {
        String emailBody = "";
        anywheresoftware.b4a.objects.collections.List lst = null;
        anywheresoftware.b4a.objects.collections.List chosenFiles = new anywheresoftware.b4a.objects.collections.List();
        String mailSubject = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select Member Key");
        fc.SetExtensionFilter("Encrypted Member Key", Common.ArrayToList(new String[]{"*" + memberKeyExtension}));
        fc.setInitialDirectory(memberKeyExportDir);
        
        chosenFiles.Initialize();
        chosenFiles = fc.ShowOpenMultiple(mainForm);
        if (chosenFiles.IsInitialized()) {
            Map settings = new Map();
            clsemail ef = new clsemail();
            mailSubject = "";
            emailBody = "";
            
            if (configLib.getSetting("MESSubMK", "").equals("") == false)
                mailSubject = sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("MESSubMK", "")));
            if (configLib.getSetting("MESBodyMK", "").equals("") == false)
                emailBody = sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("MESBodyMK", "")));
            
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            
            // mail settings are read from the config file on disk
            if (File.Exists(baseDir, configFileName)) {
                settings = File.ReadMap(baseDir, configFileName);
                
                ef._initialize(ba, sharedModule.decodeValue(BA.ObjectToString(settings.Get("EMserver"))),
                    (int)(BA.ObjectToNumber(settings.Get("EMport"))), sharedModule.decodeValue(BA.ObjectToString(settings.Get("EMuser"))), sharedModule.decodeValue(BA.ObjectToString(settings.Get("EMpswrd"))),
                    sharedModule.sslModeCode(BA.ObjectToString(settings.Get("EMcontype"))), sharedModule.decodeValue(BA.ObjectToString(settings.Get("EMmailto"))), lst, getObject(),
                    BA.ObjectToString(settings.Get("EMauthmode")), BA.ObjectToBoolean(settings.Get("EMUseHTML")));
            }
            
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            lst.AddAll(chosenFiles);
            
            ef._openemailform(mainForm, lst, mailSubject, emailBody);
        }
        
        return "";
    }
    /**
     * Opens the error log in baseDir, named appName plus an underscore plus
     * sharedModule.errorLogFileName, or tells the user that none exists.
     */
    public static String _mierrorlog_action()  throws Exception {
        
        if (File.Exists(baseDir, appName + "_" + sharedModule.errorLogFileName) == true) {
            sharedModule.openPath(baseDir, appName + "_" + sharedModule.errorLogFileName);
        }
        else {
            JFX.Msgbox(mainForm, "No error log exits!", "Error Log");
        }
        return "";
    }
    
    /**
     * Uploads each chosen encrypted file with the saved FTP settings, creating one clsftp for each
     * file.
     */
    public static String _miftpencfime_action()  throws Exception {
        anywheresoftware.b4a.objects.collections.List chosenFiles = new anywheresoftware.b4a.objects.collections.List();
        int index = 0;
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select File or Message");
        fc.SetExtensionFilter("Encrypted File/Message", Common.ArrayToList(new String[]{"*" + encryptedExtension}));
        fc.setInitialDirectory(Common.File.GetFileParent(encryptedFileDir));
        
        chosenFiles.Initialize();
        chosenFiles = fc.ShowOpenMultiple(mainForm);
        // ShowOpenMultiple returns an uninitialized list when cancelled, and nothing is uploaded
        // in that case.
        if (chosenFiles.IsInitialized()) {
            
            for (index = 0;index <= chosenFiles.getSize() - 1;index++) {
                clsftp ftp = new clsftp();
                ftp._initialize(ba, sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("FtpHost", ""))), sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("FtpUser", ""))),
                    sharedModule.decodeValue(BA.ObjectToString(configLib.getSetting("FtpPassword", ""))), (int)(BA.ObjectToNumber(configLib.getSetting("FtpPort", ""))),
                    BA.ObjectToBoolean(configLib.getSetting("FTPpassivemode", "false")), BA.ObjectToString(configLib.getSetting("FtpFolder", "")), BA.ObjectToString(configLib.getSetting("FTPecrypt", "")));
                
                // SFTP uploads take the remote directory and file name as well
                if (configLib.getSetting("FTPecrypt", "").equals("SFTP - SSH") == false)
                    ftp._sendftpfile(BA.ObjectToString(chosenFiles.Get(index)), getObject(), mainForm);
                else
                    ftp._sendsftpfile(BA.ObjectToString(chosenFiles.Get(index)), getObject(), mainForm, _strsftp_dir, _strsftp_filename);
            }
            
        }
        
        return "";
    }
    
    /**
     * Allows a new master key only while the number of master key files is below the lc field of
     * the license file. Example: with lc 3 and 2 files, the master key form opens; with 3 files,
     * the limit message appears instead.
     */
    public static String _migenmk_action() throws Exception {
        licensedtl ld = new licensedtl();
        String licData = "";
        int keyCount = 0;
        
        ld._initialize(ba, mainForm, keyLibrary);
        
        keymgr cd = new keymgr();
        cd._initialize(ba, mainForm, keyLibrary);
        
        licData = cd._getfieldvalue("lc", cd._readdefaultencryptedfile(ftpUser, ld._firstfilename(ftpUser)));
        
        keyCount = ld._countlicensefiles(_backupbasename);
        // lc is parsed as a double, so text that is not a number throws here.
        if (keyCount < Double.parseDouble(licData)) {
            cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd._showmasterkeyform(getObject());
        }
        else
            JFX.Msgbox2(mainForm, "No more master keys can be made, you have reached your license limit. In order " + "to create more master keys you will need to purchase a " + "higher license limit or you can manager your existing keys. " + "Please contact your retailer for details.", "Master Key", "Ok", "", "", JFX.MSGBOX_ERROR);
        
        return "";
    }
    /**
     * Opens keymgr's member key form; this action has no license or count check.
     */
    public static String _migenmmk_action()  throws Exception {
        keymgr cd = new keymgr();
        cd._initialize(ba, mainForm, keyLibrary);
        cd._showmemberkeyform(getObject());
        
        return "";
    }
    
    /**
     * Imports one member key file chosen by the user through keymgr's import dialog.
     */
    public static String _miimpmk_action()  throws Exception {
        String keyPath = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select Member Key");
        fc.SetExtensionFilter("Encrypted Member Key", Common.ArrayToList(new String[]{"*" + memberKeyExtension}));
        
        keyPath = fc.ShowOpen(mainForm);
        if (Common.File.Exists(Common.File.GetFileParent(keyPath), Common.File.GetName(keyPath)) == true) {
            keymgr cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd.showImportDialog(keyPath);
        }
        
        return "";
    }
    /**
     * Confirms that existing keys may be overwritten, then passes the chosen ZIP to keymgr's
     * password form with false for restore.
     */
    public static String _miimportkeys_action()  throws Exception {
        String keyPath = "";
        
        int result = JFX.Msgbox2(mainForm, "Your restored keys will over right any existing keys with the same name. " + "do you wish to proceed with restore?", "Restore Keys", "Yes", "No", "", JFX.MSGBOX_WARNING);
        // Only the Yes button continues.
        if (result == DialogResponse.POSITIVE) {
            FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
            fc.Initialize();
            fc.setTitle("Restore Keys");
            fc.SetExtensionFilter("ZIP", Common.ArrayToList(new String[]{"*.zip"}));
            keyPath = fc.ShowOpen(mainForm);
            if (keyPath.equals("") == false) {
                keymgr cd = new keymgr();
                cd._initialize(ba, mainForm, keyLibrary);
                cd.showPasswordForm(getObject(), keyPath, baseDir, false);
            }
        }
        
        return "";
    }
    
    /**
     * Same flow as _miimpmk_action, with a different chooser title and filter label.
     */
    public static String _miimportmmkey_action()  throws Exception {
        String keyPath = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select Key Import File");
        fc.SetExtensionFilter("Import Key", Common.ArrayToList(new String[]{"*" + memberKeyExtension}));
        keyPath = fc.ShowOpen(mainForm);
        if (Common.File.Exists(Common.File.GetFileParent(keyPath), Common.File.GetName(keyPath)) == true) {
            keymgr cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd.showImportDialog(keyPath);
        }
        
        return "";
    }
    
    /**
     * Opens the key select dialog over the master and member key folders.
     */
    public static String _mikeymgr_action()  throws Exception {
        clscompanyselect cs = new clscompanyselect();
        cs._initialize(ba, _backupbasename, _companycode, mainForm);
        cs.showDialog(getObject(), false);
        
        return "";
    }
    
    /**
     * Shows the license details form for the license folder.
     */
    public static String _milicdetail_action()  throws Exception {
        licensedtl ld = new licensedtl();
        ld._initialize(ba, mainForm, keyLibrary);
        ld._showlicenseform(getObject(), ftpUser);
        
        return "";
    }


    /**
     * Builds the Options form from its layout each time it opens, fills the combo boxes, loads
     * every saved value, updates which controls are enabled, and shows the form modally.
     */
    public static String _mioptions_action() throws Exception {
        optionsForm.Initialize(ba, "frmOptions", 600.0, 400.0);
        optionsForm.setResizable(false);
        optionsForm.SetOwner(mainForm);
        optionsForm.getRootPane().LoadLayout(ba, "frmOptions");
        optionsForm.setTitle("Options");
        optionsForm.setIcon(JFX.LoadImage(File.getDirAssets(), "SecureShareIcon.png").getObject());
        _pgstatus.setVisible(false);
        _btemailtest.setEnabled(false);
        _lbresults.setText("");
        _lbmessage.setText("");
        _btemailtest.setEnabled(true);
        // The combo items are added right after LoadLayout because the form and its controls are
        // rebuilt on every open.
        _cbocontype.getItems().Add("None");
        _cbocontype.getItems().Add("SSL");
        _cbocontype.getItems().Add("TLS");
        _cbocontype.setValue("SSL");
        _cboauthmode.getItems().Add("Plain");
        _cboauthmode.getItems().Add("Login");
        _cboauthmode.getItems().Add("Cram Md5");
        _cboauthmode.setValue("Plain");
        _cboftpecrypt.getItems().Add("None");
        _cboftpecrypt.getItems().Add("SSL/TSL - Implicit");
        _cboftpecrypt.getItems().Add("SSL/TSL - Explicit");
        _cboftpecrypt.getItems().Add("SFTP - SSH");
        _cboftpecrypt.setValue("None");
        _lbftpresults.setText("");
        _lbftptesterror.setText("");
        _piftp.setVisible(false);
        // Load the stored settings; sensitive values are stored encoded
        _chkgenencp140.setChecked(BA.ObjectToBoolean(configLib.getSetting("GENencp140", "false")));
        _chkenableemailing.setChecked(BA.ObjectToBoolean(configLib.getSetting("EMEnableOption", "false")));
        _txtserver.setText(sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMserver", ""))));
        _txtuser.setText(sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMuser", ""))));
        _txtpassword.setText(sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMpswrd", ""))));
        _txtmailto.setText(sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("EMmailto", ""))));
        _txtport.setText(BA.ObjectToString(configLib.getSetting("EMport", "")));
        _cbocontype.setValue(configLib.getSetting("EMcontype", ""));
        _cboauthmode.setValue(configLib.getSetting("EMauthmode", ""));
        _chkusehtml.setChecked(BA.ObjectToBoolean(configLib.getSetting("EMUseHTML", "false")));
        _chklinuxenable.setChecked(BA.ObjectToBoolean(configLib.getSetting("LXEnableOption", "false")));
        _txtlinuxsoftname.setText(BA.ObjectToString(configLib.getSetting("LXSoftwareName", "")));
        _txtlinuxcmdline.setText(BA.ObjectToString(configLib.getSetting("LXCmdLineArg", "")));
        _cboftpecrypt.setValue(configLib.getSetting("FTPecrypt", ""));
        _txtftphost.setText(sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("FtpHost", ""))));
        _txtftpuser.setText(sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("FtpUser", ""))));
        _txtftppassword.setText(sharedmod.decodeValue(BA.ObjectToString(configLib.getSetting("FtpPassword", ""))));
        _txtftpport.setText(BA.ObjectToString(configLib.getSetting("FtpPort", "")));
        _txtftpfolder.setText(BA.ObjectToString(configLib.getSetting("FtpFolder", "")));
        _chkftppassivemode.setChecked(BA.ObjectToBoolean(configLib.getSetting("FTPpassivemode", "")));
        _chkenableftp.setChecked(BA.ObjectToBoolean(configLib.getSetting("EnableFTP", "false")));
        _updateemailcontrols();
        updateLinuxOptionsEnabled();
        _updateftpcontrols();
        // Loading the values above fires the text, value and check change handlers, which enable
        // Apply. This timer turns Apply off again 200 ms later, after those events have run.
        applyTimer.Initialize(ba, "btApplyTimer", 200L);
        applyTimer.setEnabled(true);
        // ShowAndWait blocks until the form closes, which is why the timer has to be started
        // before it.
        optionsForm.ShowAndWait();
        return "";
    }

    public static String _miveiwdec_action() throws Exception {
        // Opens the decrypted folder in the system file viewer.
        sharedmod.openPath(decryptedDir, "");
        return "";
    }

    public static String _miveiwmmkexport_action() throws Exception {
        // Opens the folder of exported member keys.
        sharedmod.openPath(memberKeyExportDir, "");
        return "";
    }

    public static String _miviewenc_action() throws Exception {
        // Opens the parent of the message folder, which is the Encrypted folder holding both
        // Messages and Files.
        sharedmod.openPath(File.GetFileParent(encryptedMessageDir), "");
        return "";
    }

    // Reminds the user to back up the encryption keys when no backup was made yet
    // or the last one is 90 days old or more.
    public static String _notification_tick() throws Exception {
        // Disabled first, so the reminder runs at most once per launch.
        notificationTimer.setEnabled(false);
        // Prompts only while the reminder is enabled and at least one message or key file exists.
        if (configLib.getSetting("KeyBackupNTEnable", "1").equals("1") && countFiles() > 0) {
            if (!configLib.getSetting("KeyBackupLast", "").equals("")
                    && configLib.getSetting("KeyBackupLast", "") != null) {
                // KeyBackupLast holds a tick value, and the reminder appears once 90 or more days
                // have passed. Example: a backup made 100 days ago shows 100 in the message.
                long lastBackup = BA.ObjectToLongNumber(configLib.getSetting("KeyBackupLast", DateTime.getNow()));
                if (daysBetween(lastBackup, DateTime.getNow()) >= 90) {
                    String title = "Backup";
                    String message = new StringBuilder().append("It\u2019s been ")
                            .append(BA.NumberToString(daysBetween(lastBackup, DateTime.getNow())))
                            .append(" days since your last backup, it is recommended to perform a backup of your encryption keys every 90 days, do you wish to do this now?")
                            .toString();
                    // The buttons map to dialog responses: Yes is positive, Not Now is cancel and
                    // does nothing, and Do not ask again is negative and stores 0.
                    int result = JFX.Msgbox2(mainForm, message, title, "Yes", "Not Now", "Do not ask again", JFX.MSGBOX_WARNING);
                    if (result == DialogResponse.POSITIVE) {
                        _mibackupkeys_action();
                    } else if (result == DialogResponse.NEGATIVE) {
                        configLib.putSetting("KeyBackupNTEnable", "0");
                        configLib.saveSettings();
                    }
                }
            } else {
                // With no recorded backup, the user is asked without a day count.
                String title = "Backup";
                String message = "It is recommended to perform a backup of your encryption keys, do you wish to do this now?";
                int result = JFX.Msgbox2(mainForm, message, title, "Yes", "Not Now", "Do not ask again", JFX.MSGBOX_WARNING);
                if (result == DialogResponse.POSITIVE) {
                    _mibackupkeys_action();
                } else if (result == DialogResponse.NEGATIVE) {
                    configLib.putSetting("KeyBackupNTEnable", "0");
                    configLib.saveSettings();
                }
            }
        }
        return "";
    }

    /**
     * Runs the module global setup once, in this order: dateutils, then this class, then
     * clslargefileencr and sharedmod. A failure is rethrown unchecked, so start prints it and
     * exits.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                _process_globals();
                clslargefileencr._process_globals();
                sharedmod._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

	public static String presetValue;
	public static String maxFileSizeMb;
	public static boolean sizeLimitExceeded;
	public static Timer unHanTimer;
	public static boolean licensed;
	public static String licenseStatus;
	public static String licenseMessage;
	public static String _extension1;
	public static String _secretcode;

	/**
	 * Resets every shared field to its starting value and creates the wrappers that LoadLayout
	 * later binds. The folder paths stay empty until appstart builds them.
	 */
	public static String _process_globals() throws Exception {
		jfx = new JFX();
		mainForm = new Form();
		encryptForm = new Form();
		_companycode = "";
		_keyname = BA.__b(new byte[]{}, 565342);
		baseDir = "";
		licenseCode = "";
		encryptedExtension = BA.__b(new byte[]{}, 709208);
		// Key file suffixes: .mke for master keys and .mme for member keys.
		masterKeyExtension = ".mke";
		encryptedMessageDir = "";
		memberKeyExtension = ".mme";
		_extension1 = ".mkl";
		_secretcode = "";
		_backupbasename = "";
		configFileName = "MasterKey.ini";
		configLib = new clsconfiglib();
		_stremail_log = BA.__b(new byte[]{}, 859300);
		_strftp_log = BA.__b(new byte[]{}, 375239);
		_strsftp_dir = "";
		// File name passed to every SFTP call together with _strsftp_dir.
		_strsftp_filename = "known_hosts";
		presetValue = BA.__b(new byte[]{}, 315127);
		ftpUser = "";
		appName = "SecureShare";
		appVersion = BA.__b(new byte[]{}, 278587);
		// 0 means no size limit until appstart reads the license value.
		lastTickMillis = 0L;
		maxFileSizeMb = "";
		invalidNameChars = new String[] {
			    ",",
			    "=",
			    "/",
			    "\\",
			    ":",
			    "*"
			  };
		errorFileList = new List();
		cleanupEnabled = false;
		unHanTimer = new Timer();
		pendingFiles = new List();
		notificationTimer = new Timer();
		decryptDropHandler = new draganddropx();
		encryptDropHandler = new draganddropx();
		dragEnabled = false;
		lastLogLine = "";
		lastStatus = "";
		selectedKeyFile = "";
		keyLibrary = "";
		_lbstatus = new LabelWrapper();
		_miclose = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_imfileenc = new ImageViewWrapper();
		_immesenc = new ImageViewWrapper();
		_imdecrypt = new ImageViewWrapper();
		_lbkeyused = new LabelWrapper();
		_mainancpain = new PaneWrapper.AnchorPaneWrapper();
		_miveiwdec = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_miviewenc = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_milicdetail = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_miimpmk = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_migenmk = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_migenmmk = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mikeymgr = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_miveiwmmkexport = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_lvmeshan = new ListViewWrapper();
		_mibackupkeys = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_miimportkeys = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_lvshareto = new ListViewWrapper();
		batchFileCount = 0;
		batchResultCount = 0;
		progressBar = new clsprogbar();
		aboutForm = new Form();
		_lbappname = new LabelWrapper();
		_lbcopyright = new LabelWrapper();
		_lbversionnumber = new LabelWrapper();
		_lbsupportinfo = new LabelWrapper();
		_lblicensestatus = new LabelWrapper();
		_weblink = new LabelWrapper();
		_mioptions = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_immorganlogo = new ImageViewWrapper();
		email = new clsemail();
		optionsForm = new Form();
		_txtserver = new TextInputControlWrapper.TextFieldWrapper();
		_txtuser = new TextInputControlWrapper.TextFieldWrapper();
		_txtpassword = new TextInputControlWrapper.TextFieldWrapper();
		_cbocontype = new ComboBoxWrapper();
		_txtport = new TextInputControlWrapper.TextFieldWrapper();
		_txtmailto = new TextInputControlWrapper.TextFieldWrapper();
		_lbresults = new LabelWrapper();
		_lbmessage = new LabelWrapper();
		_pgstatus = new ProgressIndicatorWrapper();
		_btemailtest = new ButtonWrapper();
		_btcancelopt = new ButtonWrapper();
		_btapplyopt = new ButtonWrapper();
		_cboauthmode = new ComboBoxWrapper();
		_btresetem = new ButtonWrapper();
		_chkenableemailing = new CheckboxWrapper();
		shareToChoice = "";
		_chklinuxenable = new CheckboxWrapper();
		_txtlinuxsoftname = new TextInputControlWrapper.TextFieldWrapper();
		_txtlinuxcmdline = new TextInputControlWrapper.TextFieldWrapper();
		applyTimer = new Timer();
		_mierrorlog = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_miemfime = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_miemgekeyfile = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_chkusehtml = new CheckboxWrapper();
		_cboftpecrypt = new ComboBoxWrapper();
		_txtftphost = new TextInputControlWrapper.TextFieldWrapper();
		_txtftpuser = new TextInputControlWrapper.TextFieldWrapper();
		_txtftppassword = new TextInputControlWrapper.TextFieldWrapper();
		_txtftpport = new TextInputControlWrapper.TextFieldWrapper();
		_txtftpfolder = new TextInputControlWrapper.TextFieldWrapper();
		_chkftppassivemode = new CheckboxWrapper();
		_chkenableftp = new CheckboxWrapper();
		_miftpencfime = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_btftptest = new ButtonWrapper();
		_btftpreset = new ButtonWrapper();
		_lbftpresults = new LabelWrapper();
		_lbftptesterror = new LabelWrapper();
		_piftp = new ProgressIndicatorWrapper();
		_chkgenencp140 = new CheckboxWrapper();
		_btemailmessoptions = new ButtonWrapper();
		return "";
	}

	public static String _progressupdate(double progress) throws Exception {
		progressBar._update_progress(progress);
		return "";
	}

	public static String _sftptestresults(Object[] results) throws Exception {
		_piftp.setVisible(false);
		if (results[0].equals(true)) {
			_lbftpresults.setText("SFTP Test Upload: Successful");
		} else {
			_lbftpresults.setText("SFTP Test Upload: Failed");
			_lbftptesterror.setText(BA.ObjectToString(results[2]));
		}
		return "";
	}

	/**
	 * Starts the oversize report one second later. Its tick disables the timer, so each start
	 * produces one report.
	 */
	public static String startUnHanTimer() throws Exception {
		unHanTimer.Initialize(ba, "unHanTimer", 1000L);
		unHanTimer.setEnabled(true);
		return "";
	}

	/**
	 * Installs a JavaFX Tooltip on the image view through JavaObject. The static Tooltip.install
	 * call receives the node and the new tooltip.
	 */
	public static String addTooltip(ImageViewWrapper image, String text) throws Exception {
		JavaObject tooltip = new JavaObject();
		  JavaObject ts = tooltip.InitializeNewInstance("javafx.scene.control.Tooltip",new Object[] {text});
		  tooltip.RunMethod("install", new Object[] {image.getObject(),ts.getObject()});
		  return "";
		}

	/**
	 * Each text handler enables Apply only when the text actually changed.
	 */
	public static String _txtftpfolder_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtftphost_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	/**
	 * A click on the FTP password field is enough to enable Apply.
	 */
	public static String _txtftppassword_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
		_enableapplybutton();
		return "";
	}

	public static String _txtftpport_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtftpuser_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtlinuxcmdline_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtlinuxsoftname_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtmailto_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtpassword_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtport_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtserver_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	public static String _txtuser_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			_enableapplybutton();
		}
		return "";
	}

	// Reports the files that were skipped because they exceed the size limit.
	public static String _unhantimer_tick() throws Exception {
		unHanTimer.setEnabled(false);
		// Runs only when skipped files are listed, and closes the progress window first if it is
		// still initialized.
		if (errorFileList.getSize() > 0) {
			if (progressBar.IsInitialized()) {
				progressBar._close();
			}
			String fileList = "";
			int last = errorFileList.getSize() - 1;
			for (int i = 0; i <= last; i++) {
				fileList = fileList + BA.ObjectToString(errorFileList.Get(i)) + "\n";
			}
			String title = "File Encrypt Error";
			// Example: with licenseCode 25 and the files a.bin and b.bin, the message states the
			// 25 mb limit and lists both names, one per line.
			String message = new StringBuilder().append("File(s) not encrypted ").append(licenseCode)
					.append(" mb file size limit exceeded:").append("\n").append(fileList).toString();
			JFX.Msgbox2(mainForm, message, title, "Close", "", "", JFX.MSGBOX_ERROR);
			// Resets the flag and the list so that the next batch starts with no pending report.
			cleanupEnabled = false;
			errorFileList.Clear();
		}
		return "";
	}

	/**
	 * Applies a new license status the same way appstart does. With the Integer status 0 it also
	 * re-enables master key creation, which appstart leaves as the layout set it.
	 */
	public static String _updatelic(Object[] results) throws Exception {
		lastLogLine = BA.ObjectToString(results[0]);
		lastStatus = BA.ObjectToString(results[1]);
		if (results[0].equals(0)) {
			dragEnabled = true;
			keymgr keyManager = new keymgr();
			keyManager._initialize(ba, mainForm, keyLibrary);
			licensedtl licenseDetail = new licensedtl();
			licenseDetail._initialize(ba, mainForm, keyLibrary);
			_lbstatus.setText(keyManager._getfieldvalue("cn",
					keyManager._readdefaultencryptedfile(ftpUser, licenseDetail._firstfilename(ftpUser))));
			_lbstatus.setVisible(true);
			_migenmk.setEnabled(true);
		} else {
			dragEnabled = false;
			_migenmk.setEnabled(false);
			_lbstatus.setText("Not Licensed");
			_lbstatus.setVisible(true);
		}
		return "";
	}

	/**
	 * Opens the product page in the system browser.
	 */
	public static String _weblink_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
		jfx.ShowExternalDocument("http://product.example");
		return "";
	}
}
