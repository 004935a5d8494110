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

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class main extends Application{

	public static main mostCurrent = new main();
	public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);

	static {
		ba.loadHtSubs(main.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
		}
	}

	public static Common __c = null;
	public static JFX jfx = null;
	public static Form mainForm = null;
	public static Form encryptForm = null;
	public static String baseDir = "";
	public static String keyName = "";
	public static String keyLibrary = "";
	public static String encryptFilePath = "";
	public static String encryptedFileDir = "";
	public static String decryptFilePath = "";
	public static String encryptedExtension = "";
	public static String cryptPassword = "";
	public static String backupBaseName = "";
	public static String cryptIv = "";
	public static String companyCode = "";
	public static String extension = "";
	public static String configFileName = "";
	public static clsconfiglib configLib = null;
	public static String _stremail_log = "";
	public static String _strftp_log = "";
	public static String _strsftp_dir = "";
	public static String _strsftp_filename = "";
	public static String ftpHost = "";
	public static String ftpUser = "";
	public static String appName = "";
	public static String ftpFolder = "";
	public static long lastTickMillis = 0L;
	public static String licenseCode = "";
	public static String[] fileNames = null;
	public static List errorFileList = null;
	public static boolean cleanupEnabled = false;
	public static Timer mainTimer = null;
	public static List pendingFiles = null;
	public static Timer idleTimer = null;
	public static draganddropx decryptDropHandler = null;
	public static draganddropx dragDropTwo = null;
	public static boolean dragEnabled = false;
	public static String lastLogLine = "";
	public static String lastStatus = "";
	public static String inputKeyA = "";
	public static String inputKeyB = "";
	public static String inputDirectory = "";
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
	public static int decryptCount = 0;
	public static int decryptTotal = 0;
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
	public static String linuxPathText = "";
	public static CheckboxWrapper _chklinuxenable = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxsoftname = null;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxcmdline = null;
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
    private static boolean processGlobalsRun;

	public static Class<?> getObject() {
		return main.class;
	}

	@Override
	public void start(Stage stage) {
		try {
			System.setProperty("prism.lcdtext", "false");
			FxBA.application = this;
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			initializeProcessGlobals();
		
            Form f = new Form();
            f.initWithStage(ba, stage, 300, 255);
            ba.raiseEvent(null, "appstart", f, (String[])getParameters().getRaw().toArray(new String[0]));
		} catch (Throwable e) {
			BA.printException(e, true);
			System.exit(1);
		}
	
	}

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

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_tempname = sharedmod.textBefore(_filename,"_");
if (true) break;

case 1:
this.state = 6;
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
_c._initialize(ba,backupBaseName,companyCode,mainForm);
_c.showDialog(b4j.example.main.getObject(),Common.False);
Common.WaitFor("asigncompanyselect", ba, this, null);
this.state = 7;
return;
case 7:
this.state = 6;
_data = (Object[]) result[0];
Common.Log(BA.ObjectToString(_data[(int) (0)]));
_tempname = sharedmod.textBefore(BA.ObjectToString(_data[(int) (2)]),".")+"_"+_filename;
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
public static void main(String [] args) {
	launch(args);
	}
public static boolean _application_error(B4AException _error,String _stacktrace) throws Exception{
sharedmod.logError("Main:Application_Error",_error.getMessage());
return false;
}

}
