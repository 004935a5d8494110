package b4j.example;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import javafx.scene.layout.AnchorPane;

public class main extends Application{
	
    public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);
    
    public static JFX jfx;
    
    public static Form mainForm;
    public static Form encryptForm;
    
	public static String baseDir;
	public static String configFileName;
	public static clsconfiglib configLib;
	public static String appName;
	public static String ftpFolder;
	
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
			
			main.configLib.putSetting("Version", main.ftpFolder); //upgrade the version number
			
			if (!(main.configLib.hasSetting("KeyBackupLast")))
			{
				main.configLib.putSetting("KeyBackupLast", "");
			}
			
			if (!(main.configLib.hasSetting("KeyBackupNTEnable")))
			{
				main.configLib.putSetting("KeyBackupNTEnable", "1");
			}
			
			main.configLib.saveSettings();
			
			if (main.configLib.getSetting("Version", "0.00").equals(main.ftpFolder)) //this confirms that the Update was successfully done.
			{
				result = true;
			}
		}
		else //It's brand new
		{
			main.configLib._initialize(ba, main.baseDir, main.configFileName);
			
			main.configLib.putSetting("GENencp140", "false");
			
			main.configLib.putSetting("EMEnableOption", "false");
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
			
			main.configLib.putSetting("Version", main.ftpFolder);
			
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
	
	public static ListViewWrapper _lvmeshan;
	
	public static Form aboutForm;
	public static LabelWrapper _lbappname;
	public static LabelWrapper _lbcopyright;
	public static LabelWrapper _lbversionnumber;
	public static LabelWrapper _lbsupportinfo;
	public static ImageViewWrapper _immorganlogo;
	public static LabelWrapper _lbresults;
	public static LabelWrapper _lbmessage;
	public static ProgressIndicatorWrapper _pgstatus;
	public static ButtonWrapper _btemailtest;
	public static String linuxPathText;
	public static CheckboxWrapper _chklinuxenable;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxsoftname;
	public static TextInputControlWrapper.TextFieldWrapper _txtlinuxcmdline;
	public static String _lvshareto_selectedindexchanged(int index) throws Exception {
PaneWrapper.AnchorPaneWrapper ap = new PaneWrapper.AnchorPaneWrapper();
ap.Initialize(main.ba,"");
ap.setObject((AnchorPane)(_lvshareto.getItems().Get(index)));
linuxPathText = BA.ObjectToString(ap.getTag());
encryptForm.Close();
return "";
}
public static ListViewWrapper _lvshareto;
public static String _messagehandler(Object[] args) throws Exception {
String fileIcon = "";
String action = "";
String boolResultIcon = "";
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
if (!(args[2]).equals((Object)(false))) { 
 temp = "Successful";
}else {
 temp = "Failed";
};
_lbresults.setText(temp);
_lbmessage.setText(BA.ObjectToString(args[3]));
sharedmod.logMessage("Main.MessageHandler:Email_Test",BA.ObjectToString(args[3]));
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
if ((args[2]).equals((Object)(true))) { 
boolResultIcon = "accepted_48.png";
}else {
boolResultIcon = "warning_48.png";
};
//unknown message types add no row
if (!action.equals("")) {
_lvmeshan.getItems().Add((Object)(_createfilerow(action,BA.ObjectToString(args[1]),fileIcon,true,BA.ObjectToString(args[1]),boolResultIcon,BA.ObjectToString(args[3]))));
}
_lvmeshan.ScrollTo((int)(_lvmeshan.getItems().getSize()-1));
return "";
}
public static String _miabout_action() throws Exception{
ImageViewWrapper.ImageWrapper ig = new ImageViewWrapper.ImageWrapper();
aboutForm.Initialize(main.ba,"frmAbout",265d,329d);
aboutForm.SetFormStyle("UTILITY");
aboutForm.setResizable(false);
aboutForm.setBackColor(JFX.Colors.LightGray);
aboutForm.getRootPane().LoadLayout(main.ba,"frmAbout");
aboutForm.setTitle("About");
aboutForm.SetOwner(mainForm);
_lbappname.setText(appName);
_lbcopyright.setText("Copyright \u00a9 2016 Example Apps. All Rights Reserved.");
_lbversionnumber.setText("Version " + ftpFolder);
_lbsupportinfo.setText("For help or license information please contact support@exampleapps.example");
ig = JFX.LoadImageSample(File.getDirAssets(),"morganapps.png",192d,58d);
_immorganlogo.SetImage(ig.getObject());
aboutForm.ShowAndWait();
return "";
}
    public static sharedmod sharedModule;
}
