package b4j.example;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application {
	public static BA ba;
	
	static {
		ba = new FxBA("b4j.example", "b4j.example.main",  null);

	}
   
	public static JFX jfx;
    public static Form mainForm;
	public static String decryptFilePath;
    public static String encryptedExtension; //Extension of encrypted files
	public static String cryptPassword;
	public static String backupDir;
	public static String cryptIv;
	public static String companyDir;
	public static clsconfiglib configLib;
	public static String _strsftp_dir;
	public static String _strsftp_filename;
	public static String messageDir;
    public static String appName; //Application name used in notice messages
    public static String inputKeyA;
    public static String inputKeyB;
    public static String inputDirectory;
    public static int decryptCount;
    public static int decryptTotal;
    public static clsprogbar progressBar;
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
	
	public static ButtonWrapper _btapplyopt;
	public static ComboBoxWrapper _cboauthmode;
	public static ButtonWrapper _btresetem; 
	public static CheckboxWrapper _chkenableemailing;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miemfime;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miemgekeyfile;
	public static CheckboxWrapper _chkusehtml;
	public static ComboBoxWrapper _cboftpecrypt;
	public static TextInputControlWrapper.TextFieldWrapper _txtftphost;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpuser;
	public static TextInputControlWrapper.TextFieldWrapper _txtftppassword;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpport;
	public static TextInputControlWrapper.TextFieldWrapper _txtftpfolder;
	public static CheckboxWrapper _chkftppassivemode;
	public static CheckboxWrapper _chkenableftp;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _miftpencfime;
	public static ButtonWrapper _btftptest;
	public static ButtonWrapper _btftpreset;
	public static LabelWrapper _lbftpresults;
	public static LabelWrapper _lbftptesterror;
	public static ProgressIndicatorWrapper _piftp;
	public static  ButtonWrapper _btemailmessoptions;
	public static dateutils dateUtils;
	public static sharedmod sharedModule;
 
    public static String _btcancelopt_action() throws Exception{
		//Close Options Form  No Saving
		optionsForm.Close();
		return "";
	}
	public static String _btemailmessoptions_click() throws Exception{
		//Launch Message Options form
		clsmessageoptions messageOptions = new clsmessageoptions();
		messageOptions._initialize(ba);
		messageOptions._show(mainForm);
		return "";
	}
	public static String _btemailtest_action() throws Exception{
		anywheresoftware.b4a.objects.collections.List sendToList = null;
		//Send test email
		_lbresults.setText("");
		_lbmessage.setText("");
		_pgstatus.setVisible(true);
		_btemailtest.setEnabled(false);	
		sendToList = new anywheresoftware.b4a.objects.collections.List();
		sendToList.Initialize();
		sendToList.Add(_txtmailto.getText());
		email._initialize(ba,_txtserver.getText(),(int)(Double.parseDouble(_txtport.getText())),_txtuser.getText(),_txtpassword.getText(),sharedmod._getconnectiontype(BA.ObjectToString(_cbocontype.getValue())),_txtmailto.getText(),sendToList,getObject(),BA.ObjectToString(_cboauthmode.getValue()), _chkusehtml.getChecked());										
		email._email_create_test(BA.ObjectToString(_cboauthmode.getValue()));
		return "";
	}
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
			if (anywheresoftware.b4a.keywords.Common.File.Exists(_strsftp_dir,remoteFileName)==anywheresoftware.b4a.keywords.Common.True) { 
				ftp = new clsftp();
				ftp._initialize(ba,_txtftphost.getText(),_txtftpuser.getText(),_txtftppassword.getText(),(int)(Double.parseDouble(_txtftpport.getText())),_chkftppassivemode.getChecked(),_txtftpfolder.getText(),BA.ObjectToString(_cboftpecrypt.getValue()));
				if (_cboftpecrypt.getValue().equals((Object)("SFTP - SSH"))==false) { 
					ftp._ftpuploadfile(anywheresoftware.b4a.keywords.Common.File.Combine(_strsftp_dir,remoteFileName),getObject());
				}else {
					ftp._sftpuploadfile(anywheresoftware.b4a.keywords.Common.File.Combine(_strsftp_dir,remoteFileName),getObject(),optionsForm,_strsftp_dir,_strsftp_filename);
				};
			};
			_btftptest.setEnabled(anywheresoftware.b4a.keywords.Common.True);
		} 
		catch (Exception e) {
			ba.setLastException(e);
			_btftptest.setEnabled(anywheresoftware.b4a.keywords.Common.True);
			sharedmod._reporterror("Main.btFTPtest_Click",Common.LastException(ba).getMessage());
		};
		return "";
	}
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
	public static String _cboauthmode_valuechanged(Object value) throws Exception{
		enableApplyButton();
		return "";
	}
	public static String _cbocontype_valuechanged(Object value) throws Exception{
		enableApplyButton();
		return "";
	}
	public static String _cboftpecrypt_mouseclicked(NodeWrapper.MouseEventWrapper ev) throws Exception { 
enableApplyButton();
return "";
}
public static String _checkemail_enableoption() throws Exception{
_miemfime.setEnabled(BA.ObjectToBoolean(configLib.getSetting("EMEnableOption","false")));
_miemgekeyfile.setEnabled(BA.ObjectToBoolean(configLib.getSetting("EMEnableOption","false")));
return "";
}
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
public static String _chkenableemailing_checkedchange(boolean newValue) throws Exception{
		//Change enabled state of controls
		_updateemailcontrols();
		//Enable apply button for changed
		enableApplyButton() ;
		return "";
	}
	public static String _chkenableftp_checkedchange(boolean newValue) throws Exception{
		//Toggle enable or disable of controls
		_updateftpcontrols();
		//Enable apply button for change
		enableApplyButton();
		return "";
	}
	public static String _chkftppassivemode_checkedchange(boolean newValue) throws Exception{
		//If passive  mode is changed then enable the apply button
		enableApplyButton();
		return "";
	}
	public static String _chkgenencp140_checkedchange(boolean newValue) throws Exception{
		enableApplyButton();
		return "";
	}
	public static String _chklinuxenable_checkedchange(boolean newValue) throws Exception{
		//Enable apply button for change
		enableApplyButton();
		setLinuxFieldsEnabled();
		return "";
	}
	public static String _chkusehtml_checkedchange(boolean newValue) throws Exception{
		//Enable apply button for changed
		enableApplyButton();  
		return "";
	}
	public static int  countFiles() throws Exception{
		String s = "";
		int i = 0;
		int count = 0;
		anywheresoftware.b4a.objects.collections.List ls = null;

		count=0;
		i=0;
		//Check Message Folder
		ls = anywheresoftware.b4a.keywords.Common.File.ListFiles(messageDir);
		
		for (i = (int) (0); i<=ls.getSize()-1; i++) {
			s = BA.ObjectToString(ls.Get(i));
			count=(int) (count+1);
		}
		//Get Backup Directory
		ls = anywheresoftware.b4a.keywords.Common.File.ListFiles(backupDir);	
		for (i = (int) (0); i<=ls.getSize()-1; i++) {
			s = BA.ObjectToString(ls.Get(i));
			count=(int) (count+1);
		}
		//Get Designated Company Files
		ls = anywheresoftware.b4a.keywords.Common.File.ListFiles(companyDir);	
		for (i = (int) (0); i<=ls.getSize()-1; i++) {
			s = BA.ObjectToString(ls.Get(i));
			count=(int) (count+1);
		}
		return count;
	}
	public static int  daysBetween(long day,long day2) throws Exception{
		//Get the days between two dates
		return dateutils._periodbetweenindays(day,day2).Days;
	}
	public static String  _decresults(Object[] Result) throws Exception{
		Object[] tmpResult = null;
		boolean truFalse = false;
		String subject = "";
		String body = "";
		//Pass the decrypt result on to MessageHandler
				if (Result[(int)(0)].equals((Object)(0))) {
					truFalse = true;
					tmpResult = new Object[]{"DecF",Result[(int)(2)],truFalse,Result[(int)(1)]};
					anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,getObject(),"MessageHandler",tmpResult);
				}else if(Result[(int)(0)].equals((Object)("C"))) {
					truFalse = true;
					tmpResult = new Object[]{"DecM",Result[(int)(2)],truFalse,Result[(int)(1)]};
					anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,getObject(),"MessageHandler",tmpResult);
				}else {
					truFalse = false;
					tmpResult = new Object[]{"DecF",Result[(int)(2)],truFalse,Result[(int)(1)]};
					anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,getObject(),"MessageHandler",tmpResult);
				}
				if (Result[(int)(0)].equals((Object)(0))) {
					if (decryptCount==decryptTotal) {
						decryptCount = 0;
						decryptTotal =0;

						progressBar._close();
						sharedmod._decryptcompleted(decryptFilePath, "");
					}else {
						decryptTotal = (int) (decryptTotal+1);
					}
				}else if(Result[(int)(0)].equals((Object)("C"))) {
					decryptCount = 0;
					decryptTotal =0;
					progressBar._close();
				}else {
					//Failed to Decrypt File
					//Show MsgBox
					subject = "";
					body = "";
					subject = "Decrypt Error";
					body = "Error:"+BA.ObjectToString(Result[(int)(0)])+" "+BA.ObjectToString(Result[(int)(1)])+"\n"+"File: "+BA.ObjectToString(Result[(int)(2)]);
					jfx.Msgbox2(mainForm, body, subject, "Close", "", "", jfx.MSGBOX_ERROR);
					//Check for  Missing Keys 
					if (Result[(int)(0)].equals((Object)(2))) {
						subject = "";
						body = "";
						subject = "Decryption Error";
						body = "Key Error!! "+anywheresoftware.b4a.keywords.Common.CRLF+"Master or member key is missing. You will need to create master key or import other entity\u2019s members key before you can decrypt this message.";
						jfx.Msgbox2(mainForm, body, subject, "Close", "", "", jfx.MSGBOX_ERROR);
					}			
					progressBar._close();
				}
				return "";
	}
 
	public static String _processfile(String FullPath) throws Exception{
messageenc m = null;
String directoryPath = "";
String fileName = "";
anywheresoftware.b4j.objects.FileChooserWrapper fc = null;
boolean linuxFile = false;
filecrypt filEcrypt = null;
		linuxFile = false;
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
				filEcrypt = new filecrypt();
				filEcrypt._initialize(ba,mainForm,getObject(),backupDir,companyDir,inputDirectory,cryptPassword,cryptIv);												
				filEcrypt.setSourceAndStart(anywheresoftware.b4a.keywords.Common.File.GetFileParent(FullPath), anywheresoftware.b4a.keywords.Common.File.GetName(FullPath),encryptedExtension);	
			}else {
				m = new messageenc();
				m._initialize(ba,mainForm,inputKeyA,inputKeyB,inputDirectory);
				m.decryptFile(getObject(),FullPath);						
			}						
		}
		return "";
	}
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
}
