package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application {
	public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);
	public static JFX jfx;
	public static Form mainForm;			//Root of program
	public static String baseDir;		//Values set in AppStart
	public static String keyName;
	public static String keyLibrary;
	public static String encryptFilePath;
	public static String encryptedFileDir;
	public static String decryptFilePath;
	public static String backupBaseName;
	public static String companyCode;
	public static String extension;
	public static clsconfiglib configLib;
	public static String _strsftp_dir;
	public static String ftpUser;
	public static String appName;
	public static long lastTickMillis;
  	public static String licenseCode;
  	public static Timer idleTimer;
  	public static draganddropx decryptDropHandler;
  	public static draganddropx dragDropTwo;
  	public static boolean dragEnabled;
  	public static String lastLogLine;
  	public static String lastStatus;
	public static String inputKeyA;
	public static String inputKeyB;
	public static String inputDirectory;
	public static LabelWrapper _lbstatus;
	public static ImageViewWrapper _imfileenc;
	public static ImageViewWrapper _imdecrypt;
	public static LabelWrapper _lbkeyused;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _migenmk;
	
	//Options	
	public static Form aboutForm;
	//Email Controls
	public static TextInputControlWrapper.TextFieldWrapper _txtserver;
	public static TextInputControlWrapper.TextFieldWrapper _txtuser;
	public static TextInputControlWrapper.TextFieldWrapper _txtpassword;
	public static ComboBoxWrapper _cbocontype;
	public static TextInputControlWrapper.TextFieldWrapper _txtport;
	public static TextInputControlWrapper.TextFieldWrapper _txtmailto;
	public static LabelWrapper _lbresults;
	public static LabelWrapper _lbmessage;
	public static ButtonWrapper _btapplyopt;
	public static ComboBoxWrapper _cboauthmode;
	public static CheckboxWrapper _chkenableemailing;
	//Linux Controls
	public static CheckboxWrapper _chklinuxenable;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxsoftname;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxcmdline;
	
	public static Timer applyTimer;
	public static CheckboxWrapper _chkusehtml;
	//FTP Controls
	public static ComboBoxWrapper _cboftpecrypt;
	public static TextInputControlWrapper.TextFieldWrapper _txtftphost;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpuser;
	public static TextInputControlWrapper.TextFieldWrapper _txtftppassword;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpport;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpfolder;
	public static CheckboxWrapper _chkftppassivemode;
	public static CheckboxWrapper  _chkenableftp;
	
	public static CheckboxWrapper _chkgenencp140;
	
	public static sharedmod sharedModule;

	public static String _appstart(final Form form1,final String[] args) throws Exception {
		boolean result = false;				
		String workString = "";				//Work Variable
		Object[] licStatus;					//Result From licensedtl.GetLicenseStatus
		String keyString = "";
		keymgr km = null;					//Init later when used
		String thisKey = "";
		String thisGUI = "";
		String thisCMG = "";
		String thisMKe = "";
		
		String fSlash = sharedModule._getpathseparator();		//Slash
		//Code
		baseDir =sharedModule._getbasedir(appName);		//Base Directory
		
		encryptFilePath = baseDir + fSlash + "Encrypted" + fSlash + "Messages" + fSlash;
		encryptedFileDir = baseDir  + fSlash + "Encrypted" + fSlash + "Files" + fSlash;
		decryptFilePath = baseDir + fSlash + "Decrypted" + fSlash;
		backupBaseName =  baseDir + fSlash + "Keys" + fSlash + "Mstr" + fSlash;
		companyCode = baseDir + fSlash + "Keys" + fSlash + "Mmbr" + fSlash;
		extension = baseDir + fSlash + "Keys" + fSlash + "MmbrExp" + fSlash;
		ftpUser = baseDir + fSlash + "Keys" + fSlash + "Lcd" + fSlash;
		_strsftp_dir = baseDir + fSlash + "FTP" + fSlash;
		
		
		mainForm = form1;		
		mainForm.setBackColor(jfx.Colors.DarkGray);
		mainForm.getRootPane().LoadLayout(ba,  "frmStartPoint2");
		mainForm.setResizable(false);		
		mainForm.setTitle(appName);
		mainForm.setIcon(jfx.LoadImage(Common.File.getDirAssets(), "SecureShareIcon.png").getObject());
		
		mainForm.Show();						//Show Main Form				
		_lbstatus.setVisible(false);			//Hide Status Label		
		_lbkeyused.setText("No Encryption Key Selected");
		_lbkeyused.setTextColor(jfx.Colors.Red);
		
		decryptDropHandler._initialize(ba);
	    decryptDropHandler.registerDropTarget((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper) 
	    AbsObjectWrapper.ConvertToWrapper( new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(),(javafx.scene.Node) _imdecrypt.getObject()), 
	    getObject(), "imDecrypt");
		
	    dragDropTwo._initialize(ba);
	    dragDropTwo.registerDropTarget((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper) 
	    AbsObjectWrapper.ConvertToWrapper( new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(),(javafx.scene.Node) _imfileenc.getObject()), 
	    getObject(), "imFileEnc");
		
		if (!Common.File.IsDirectory(encryptFilePath,"")) //Encryption File Folder
		{
			Common.File.MakeDir(Common.File.GetFileParent(encryptFilePath),Common.File.GetName(encryptFilePath));	//Create Encryption File Folder
		}
		if (!Common.File.IsDirectory(encryptedFileDir, ""))	//Encrypted Files Directory	
		{
			Common.File.MakeDir(Common.File.GetFileParent(encryptedFileDir),Common.File.GetName(encryptedFileDir));	//Create Encrypted File Folder
		}
		if (!Common.File.IsDirectory(decryptFilePath,"")) //Decryption File Folder
		{
			Common.File.MakeDir(Common.File.GetFileParent(decryptFilePath),Common.File.GetName(decryptFilePath));	//Create Decryption File Folder
		}
		
		if (!Common.File.IsDirectory(backupBaseName, "")) //Master Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(backupBaseName), Common.File.GetName(backupBaseName));
		}
		if (!Common.File.IsDirectory(companyCode, "")) //Member Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(companyCode), Common.File.GetName(companyCode));
		}
		if (!Common.File.IsDirectory(extension, ""))  //Expired Member Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(extension), Common.File.GetName(extension));
		}
		if (!Common.File.IsDirectory(ftpUser, "")) //Lcd Keys
		{
				Common.File.MakeDir(Common.File.GetFileParent(ftpUser), Common.File.GetName(ftpUser));
		}
		if (!Common.File.IsDirectory(_strsftp_dir, ""))  //FTP directory
		{
			Common.File.MakeDir(Common.File.GetFileParent(_strsftp_dir), Common.File.GetName(_strsftp_dir));
		}
		
		result = _initializeconfig();
		if (!result)
		{
			sharedModule._logerror("AppStart.LoadCfg","Error loading Config Log");
			
			jfx.Msgbox2(mainForm,"Error loading Config Log","Config Error", "Close", "", "", jfx.MSGBOX_ERROR);					
		}
				
		machineid m = new machineid();										//Get the Machine Serial Number
		m._initialize(ba, mainForm, keyName);
		keyLibrary = m._getserialnumber();									//Serial Number	
				
		licStatus = new Object[2];
		licStatus[0] = new Object();
		licStatus[1] = new Object();
		licensedtl ld = new licensedtl();
		ld._initialize(ba, mainForm, keyLibrary);
		licStatus = (Object[]) ld._getlicensestatus(ftpUser);					//Check License Status
		lastLogLine = BA.ObjectToString(licStatus[0]);
		lastStatus = BA.ObjectToString(licStatus[1]);		
		if(licStatus[0].equals(0))
		{												//Licensed
			dragEnabled = true;
			km = new keymgr();							//Init the key manager
			km._initialize(ba, mainForm, keyLibrary);						
			keyString = km._getfieldvalue("cn", km._readdefaultencryptedfile(ftpUser, ld._firstfilename(ftpUser)));
			_lbstatus.setText(keyString);								//Set the Label
			_lbstatus.setVisible(true);								//Show Status Label				
		}														
		else	//Disable features that require Licenses and Keys if not licensed.
		{
			dragEnabled = false;
			_migenmk.setEnabled(false);
			_lbstatus.setText("Not Licensed");
			_lbstatus.setVisible(true);									//Show Status Label			
		}	
			
		ld = new licensedtl();								//Init to use	
		ld._initialize(ba, mainForm, keyLibrary);
		workString = ld._getmaxfilesize(ftpUser);						//Get Max File Size
		lastTickMillis = sharedModule._parsefilesize(workString);
		if (workString.equals("ERROR:ms"))
		{
			licenseCode = "25";
		}
		else
		{
			licenseCode = workString;
		}
		_checkemail_enableoption();											//Enable and Disable Email Controls
		_checkftp_enableoption();
		
		workString = BA.ObjectToString(configLib.getSetting("DefaultKey", ""));		//Retrieve any default key that is to be used.
		if(!workString.equals("") && dragEnabled)	//Only when licensed
		{  	//Default Key Retrieved
			try
			{
			String key = "";						//This should be a MK or MMK		
			
			if (workString.substring(workString.length() - 3, workString.length()).equals("mke") == true  )
			{	//This is a Master Key
				key = km._readdefaultencryptedfile(backupBaseName, workString);//Get MK
			}
			else
			{	//Member Key
				key = km._readdefaultencryptedfile(companyCode, workString);	
			}
			inputKeyA = km._getfieldvalue("kn",key);							//Save KN
			inputKeyB = km._getfieldvalue("cn",key);							//Save CN
			inputDirectory = workString;											//Save key file name
			
			String KeyType = "";
			if(inputDirectory.substring(0, 2).equals("MK"))
				{ KeyType = "MK";} else {KeyType = "MMK"; }							
			_lbkeyused.setVisible(true);
			_lbkeyused.setText(inputKeyA + " - " + KeyType);				
			_lbkeyused.setTextColor(jfx.Colors.Black);
			
			}
			catch (Exception ex)
			{
				ba.setLastException(ex);
				sharedModule._logerror("AppStart.DefaultKey", Common.LastException(ba).getMessage());	
				
			}
			
		}
		
		idleTimer.Initialize(ba, "Notification", 30000);					//Notification timer, every 30 seconds
		idleTimer.setEnabled(true);
		
		return "";
	}

	public static String _asigncompanyselect(final Object[] CMG) throws Exception{
		String KeyType = "";	//Hold Key Type
		inputKeyA = BA.ObjectToString(CMG[0]);							//Save KN
		inputKeyB = BA.ObjectToString(CMG[1]);						//Save CN
		inputDirectory = BA.ObjectToString(CMG[2]);							//Save key file name
		if(inputDirectory.substring(0,2).equals("MK"))
		{
			KeyType = "MK";
		} 
		else
		{
			KeyType = "MMK";
		}	 		//Check for MK or Member Key
		_lbkeyused.setVisible(true);
		_lbkeyused.setText(inputKeyA + " - " + KeyType);
		_lbkeyused.setTextColor(jfx.Colors.Black);
		
		return "";
	}

	public static String _btaboutclose_action() throws Exception{
		aboutForm.Close();
		return "";
	}

	public static String _enableapplybutton() throws Exception{
		_btapplyopt.setEnabled(true);
		return "";
	}

	public static String _btapplyopt_action() throws Exception{
		configLib.putSetting("GENencp140", _chkgenencp140.getChecked());										//Save General Option Values
		
		configLib.putSetting("EMEnableOption", _chkenableemailing.getChecked());							//Save Email Option Values
		configLib.putSetting("EMserver", sharedModule._sanitizetext(_txtserver.getText()));
		configLib.putSetting("EMuser", sharedModule._sanitizetext(_txtuser.getText()));					
		configLib.putSetting("EMpswrd", sharedModule._sanitizetext(_txtpassword.getText()));				
		configLib.putSetting("EMmailto", sharedModule._sanitizetext(_txtmailto.getText()));
		configLib.putSetting("EMport", _txtport.getText());
		configLib.putSetting("EMcontype", _cbocontype.getValue());
		configLib.putSetting("EMauthmode", _cboauthmode.getValue());
		configLib.putSetting("EMUseHTML", _chkusehtml.getChecked());
		
		configLib.putSetting("LXEnableOption", _chklinuxenable.getChecked());								//Save Linux Option Values
		configLib.putSetting("LXSoftwareName", _txtlinuxsoftname.getText());
		configLib.putSetting("LXCmdLineArg", _txtlinuxcmdline.getText());
		
		configLib.putSetting("FTPecrypt", _cboftpecrypt.getValue());
		configLib.putSetting("FtpHost", sharedModule._sanitizetext(_txtftphost.getText()));
		configLib.putSetting("FtpUser", sharedModule._sanitizetext(_txtftpuser.getText()));
		configLib.putSetting("FtpPassword", sharedModule._sanitizetext(_txtftppassword.getText()));
		configLib.putSetting("FtpPort", _txtftpport.getText());
		configLib.putSetting("FtpFolder", _txtftpfolder.getText());
		configLib.putSetting("FTPpassivemode", _chkftppassivemode.getChecked());
		configLib.putSetting("EnableFTP", _chkenableftp.getChecked());
		configLib.saveSettings();
		_lbmessage.setText("");
		_lbresults.setText("");
		_checkemail_enableoption();
		_setlinuxfieldsenabled();
		_updateftpcontrols();	
		_btapplyopt.setEnabled(false);
		return "";
	}

	public static String _btapplytimer_tick() throws Exception{
		applyTimer.setEnabled(false);
		_btapplyopt.setEnabled(false);
		return "";
	}
}
