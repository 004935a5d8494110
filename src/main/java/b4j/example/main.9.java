package b4j.example;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application{
    public static JFX jfx;
	public static Form mainForm;
	public static Form secondForm;
	public static String companyCode;
	public static String keyName;
	public static String baseDir;
	public static String licenseCode;
	public static String forwardEncPath;
	public static String decryptPath;
	public static String encryptedExtension;
	public static String cryptPassword;
	public static String encryptFilePath;
	public static String cryptIv;
	public static String backupBaseName;
	public static String encryptStatus;
	public static String configFileName;
	public static clsconfiglib configLib;
	public static String _stremail_log;
	public static String _strftp_log;
	public static String _strsftp_dir;
	public static String _strsftp_filename;
	public static String presetValue;
	public static String keyPath;
	public static String presetName;
	public static String presetPath;
	public static long lastTickMillis;
	public static String maxFileSizeMb;
	public static String[] fileNames;
	public static List errorFileList;
	public static boolean sizeLimitExceeded;
	public static Timer unHanTimer;
	public static List pendingFiles;
	public static Timer idleTimer;
	public static draganddropx decryptDropHandler, dragDropTwo;
	public static boolean licensed;
	public static String licenseStatus;
	public static String licenseMessage;
	public static String inputDirectory;
	public static String inputFileName;
	public static String keyLibrary;
	public static LabelWrapper _lbstatus;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miclose;
	public static ImageViewWrapper _imfileenc;
	public static ImageViewWrapper _immesenc;
	public static ImageViewWrapper _imdecrypt;
	public static LabelWrapper _lbkeyused;
	public static PaneWrapper.AnchorPaneWrapper _mainancpain;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miveiwdec;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miviewenc;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _milicdetail;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miimpmk;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _migenmk;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _migenmmk;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mikeymgr;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miveiwmmkexport;
	public static ListViewWrapper _lvmeshan;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mibackupkeys;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miimportkeys;
	public static ListViewWrapper _lvshareto;
	public static int decryptCount, decryptTotal;
	public static clsprogbar progressBar;
	public static Form aboutForm;
	public static LabelWrapper _lbappname;
	public static LabelWrapper _lbcopyright;
	public static LabelWrapper _lbversionnumber;
	public static LabelWrapper _lbsupportinfo;
	public static LabelWrapper _lblicensestatus;
	public static LabelWrapper _weblink;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mioptions;
	public static ImageViewWrapper _immorganlogo;
	public static clsemail email;
	public static Form optionsForm;
	public static TextInputControlWrapper.TextFieldWrapper _txtserver;
	public static TextInputControlWrapper.TextFieldWrapper _txtuser;
	public static TextInputControlWrapper.TextFieldWrapper _txtpassword;
	public static ComboBoxWrapper _cbocontype;
	public static TextInputControlWrapper.TextFieldWrapper _txtport;
	public static TextInputControlWrapper.TextFieldWrapper _txtmailto;
	public static LabelWrapper _lbresults;
	public static LabelWrapper _lbmessage;
	public static ProgressIndicatorWrapper _pgstatus;
	public static ButtonWrapper _btemailtest;
	public static ButtonWrapper _btcancelopt;

	public static String _process_globals() throws Exception {
		jfx = new JFX();
		mainForm = new Form();
		secondForm = new Form();
		companyCode = "";
		keyName = BA.__b(new byte[]{}, 565342);
		baseDir = "";
		licenseCode = "";
		forwardEncPath = "";
		decryptPath = "";
		encryptedExtension = BA.__b(new byte[]{}, 709208);
		cryptPassword = BA.__b(new byte[]{}, 27662);
		encryptFilePath = "";
		cryptIv = BA.__b(new byte[]{}, 565177);
		backupBaseName = "";
		encryptStatus = "";
		configFileName = BA.__b(new byte[]{}, 50782);
		configLib = new clsconfiglib();
		_stremail_log = BA.__b(new byte[]{}, 859300);
		_strftp_log = BA.__b(new byte[]{}, 375239);
		_strsftp_dir = "";
		_strsftp_filename = BA.__b(new byte[]{}, 277412);
		presetValue = BA.__b(new byte[]{}, 315127);
		keyPath = "";
		presetName = BA.__b(new byte[]{}, 36674);
		presetPath = BA.__b(new byte[]{}, 278587);
		lastTickMillis = 0L;
		maxFileSizeMb = "";
		fileNames = new String[] {
			    BA.__b(new byte[]{}, 350952),
			    BA.__b(new byte[]{}, 100445),
			    BA.__b(new byte[]{}, 258013),
			    BA.__b(new byte[]{}, 709571),
			    BA.__b(new byte[]{}, 445681),
			    BA.__b(new byte[]{}, 955076)
			  };
		errorFileList = new List();
		sizeLimitExceeded = false;
		unHanTimer = new Timer();
		pendingFiles = new List();
		idleTimer = new Timer();
		decryptDropHandler = new draganddropx();
		dragDropTwo = new draganddropx();
		licensed = false;
		licenseStatus = "";
		licenseMessage = "";
		inputDirectory = "";
		inputFileName = "";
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
		decryptCount = 0;
		decryptTotal = 0;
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
		linuxPathText = "";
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

	public static String startUnHanTimer() throws Exception {
		unHanTimer.Initialize(ba, "", 1000L);
		unHanTimer.setEnabled(true);
		return "";
	}

	public static String addTooltip(ImageViewWrapper image, String text) throws Exception {
		 JavaObject tooltip = null;
		   tooltip = new JavaObject();
		JavaObject $this = new JavaObject();
		  JavaObject ts = $this.InitializeNewInstance("javafx.scene.control.Tooltip",new Object[] {text});
		  $this.RunMethod("install", new Object[] {image.getObject(),ts.getObject()});
		  return "";
		}

	public static String _txtftpfolder_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtftphost_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtftppassword_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
		optionsChanged();
		return "";
	}

	public static String _txtftpport_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtftpuser_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtlinuxcmdline_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtlinuxsoftname_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtmailto_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtpassword_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtport_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtserver_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	public static String _txtuser_textchanged(String oldText, String newText) throws Exception {
		if (!oldText.equals(newText)) {
			optionsChanged();
		}
		return "";
	}

	// Reports the files that were skipped because they exceed the size limit.
	public static String _unhantimer_tick() throws Exception {
		unHanTimer.setEnabled(false);
		if (errorFileList.getSize() > 0) {
			if (progressBar.IsInitialized()) {
				progressBar.hideProgress();
			}
			String fileList = "";
			int last = errorFileList.getSize() - 1;
			for (int i = 0; i <= last; i++) {
				fileList = fileList + BA.ObjectToString(errorFileList.Get(i)) + "\n";
			}
			String title = "File Encrypt Error";
			String message = new StringBuilder().append("File(s) not encrypted ").append(maxFileSizeMb)
					.append(" mb file size limit exceeded:").append("\n").append(fileList).toString();
			JFX.Msgbox2(mainForm, message, title, "Close", "", "", JFX.MSGBOX_ERROR);
			sizeLimitExceeded = false;
			errorFileList.Clear();
		}
		return "";
	}

	public static String _updatelic(Object[] results) throws Exception {
		licenseStatus = BA.ObjectToString(results[0]);
		licenseMessage = BA.ObjectToString(results[1]);
		if (results[0].equals(0)) {
			licensed = true;
			keymgr keyManager = new keymgr();
			keyManager._initialize(ba, mainForm, baseDir);
			licensedtl licenseDetail = new licensedtl();
			licenseDetail._initialize(ba, mainForm, baseDir);
			_lbstatus.setText(keyManager.buildStatusText("",
					keyManager.getKeyInfo(keyPath, licenseDetail.readLicenseData(keyPath))));
			_lbstatus.setVisible(true);
			_migenmk.setEnabled(true);
		} else {
			licensed = false;
			_migenmk.setEnabled(false);
			_lbstatus.setText("Not Licensed");
			_lbstatus.setVisible(true);
		}
		return "";
	}

	public static String _weblink_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
		jfx.ShowExternalDocument("http://product.example");
		return "";
	}
}
