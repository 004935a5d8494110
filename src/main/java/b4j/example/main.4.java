package b4j.example;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;

import javafx.application.Application;

public class main extends Application {
    public static BA ba = new FxBA("b4j.example", "b4j.example.main",
            null);

    public static JFX jfx;
    public static Form mainForm;
    public static Form encryptForm;

    public static String cryptPassword;
    public static String backupBaseName;
    public static String cryptIv;
    public static String companyCode;
    public static clsconfiglib configLib;
    public static String _strsftp_dir;
    public static String _strsftp_filename;
    public static boolean cleanupEnabled;
    public static List pendingFiles;
    public static String inputDirectory;
    public static ListViewWrapper _lvshareto;
    public static int decryptCount;
    public static int decryptTotal;
    public static clsprogbar progressBar;
    public static String linuxPathText;
    public static LabelWrapper _lbftpresults;
    public static LabelWrapper _lbftptesterror;
    public static ProgressIndicatorWrapper _piftp;
    public static sharedmod sharedModule;

public static String _encresults(Object[] args) throws Exception{
boolean _success;
if ((args[(int) (0)]).equals((Object)(0))) { 
_success = true;}
else {
_success = false;};
Common.CallSubNew2(ba,getObject(),"MessageHandler",new Object[]{"EncF",args[(int) (2)],_success,args[(int) (1)]});
if ((args[(int) (0)]).equals((Object)(0))) { 
pendingFiles.Add((Object)(BA.ObjectToString(args[(int) (3)])+sharedmod.pathSep()+BA.ObjectToString(args[(int) (4)])));
if (decryptCount==decryptTotal) { 
decryptCount = (int) (0);
decryptTotal = (int) (0);
progressBar.reset();
boolean _emailenabled = BA.ObjectToBoolean(configLib.getSetting("EMEnableOption","false"));
boolean _ftpenabled = BA.ObjectToBoolean(configLib.getSetting("EnableFTP","false"));
if (_emailenabled==false && _ftpenabled==false) { 
Common.CallSubNew2(ba,getObject(),"MessageHandler",new Object[]{"File",args[(int) (4)],_success,args[(int) (1)]});
sharedmod.logMessage(BA.ObjectToString(args[(int) (3)])+sharedmod.pathSep(),"");
 }else {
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
linuxPathText = "";
encryptForm.ShowAndWait();
switch (BA.switchObjectToInt(linuxPathText,"Email","File","FTP")) {
case 0: {
clsemail _email = new clsemail();
String _subj = "";
String _body = "";
if ((configLib.getSetting("MESSubMF","").equals("")) == false) { 
_subj = sharedmod.sObf(BA.ObjectToString(configLib.getSetting("MESSubMF","")));
 };
if ((configLib.getSetting("MESBodyMF","").equals("")) == false) { 
_body = sharedmod.sObf(BA.ObjectToString(configLib.getSetting("MESBodyMF","")));
 };
List _att = new List();
_att.Initialize();
_email._initialize(ba,sharedmod.sObf(BA.ObjectToString(configLib.getSetting("EMserver",""))),(int) (BA.ObjectToNumber(configLib.getSetting("EMport",""))),sharedmod.sObf(BA.ObjectToString(configLib.getSetting("EMuser",""))),sharedmod.sObf(BA.ObjectToString(configLib.getSetting("EMpswrd",""))),sharedmod.connectionType(BA.ObjectToString(configLib.getSetting("EMcontype",""))),sharedmod.sObf(BA.ObjectToString(configLib.getSetting("EMmailto",""))),_att,getObject(),BA.ObjectToString(configLib.getSetting("EMauthmode","")),BA.ObjectToBoolean(configLib.getSetting("EMUseHTML","")));
if (pendingFiles.getSize()>0) { 
_email.openEmailForm(mainForm,pendingFiles,_subj,_body);
 };
 break; }
case 1: {
Common.CallSubNew2(ba,getObject(),"MessageHandler",new Object[]{"File",args[(int) (4)],_success,args[(int) (1)]});
sharedmod.logMessage(BA.ObjectToString(args[(int) (3)])+sharedmod.pathSep(),"");
 break; }
case 2: {
final int step10 = 1;
final int limit10 = (int) (pendingFiles.getSize()-1);
for (int _i = (int) (0) ; (step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10); _i = ((int)(0 + _i + step10)) ) {
if (File.Exists(File.GetFileParent(BA.ObjectToString(pendingFiles.Get(_i))),File.GetName(BA.ObjectToString(pendingFiles.Get(_i)))) == false) { 
continue;
 };
clsftp _ftp = new clsftp();
_ftp._initialize(ba,sharedmod.sObf(BA.ObjectToString(configLib.getSetting("FtpHost",""))),sharedmod.sObf(BA.ObjectToString(configLib.getSetting("FtpUser",""))),sharedmod.sObf(BA.ObjectToString(configLib.getSetting("FtpPassword",""))),(int) (BA.ObjectToNumber(configLib.getSetting("FtpPort",""))),BA.ObjectToBoolean(configLib.getSetting("FTPpassivemode","false")),BA.ObjectToString(configLib.getSetting("FtpFolder","")),BA.ObjectToString(configLib.getSetting("FTPecrypt","")));
if ((configLib.getSetting("FTPecrypt","").equals("SFTP - SSH")) == false) { 
_ftp.uploadFile(BA.ObjectToString(pendingFiles.Get(_i)),getObject(),mainForm);
 }else {
_ftp.uploadSftpFile(BA.ObjectToString(pendingFiles.Get(_i)),getObject(),mainForm,_strsftp_dir,_strsftp_filename);
 };
 }
 break; }
}
;
 };
if (cleanupEnabled) { 
_startuitimer();};
 }else {
decryptTotal = (int) (decryptTotal+1);
 };
 }else {
String _data = "";
String _filename = "File Encrypt Error";
_data = "Error:"+BA.ObjectToString(args[(int) (0)])+" "+BA.ObjectToString(args[(int) (1)])+"\n"+"File: "+BA.ObjectToString(args[(int) (2)]);
JFX.Msgbox2(mainForm,_data,_filename,"Close","","",JFX.MSGBOX_ERROR);
progressBar.reset();
if (cleanupEnabled) { 
_startuitimer();};
 };
return "";
}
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
if (File.Exists(File.GetFileParent(_res),File.GetName(_res))==false) { 
return "";
 };
_filecrypter = new filecrypt();
_filecrypter._initialize(ba,mainForm,getObject(),backupBaseName,companyCode,inputDirectory,cryptPassword,cryptIv);
_filecrypter.startEncryption(File.GetFileParent(_res),File.GetName(_res));
return "";
}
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
public static Object  _createfilerow(String _leftttip,String _sharetoid,String _lefticon,boolean _leftdisableicon,String _walletfile,String _righticon,String _rightttip) throws Exception{
LabelWrapper _lbluid = null;
LabelWrapper _lblsharetoid = null;
ImageViewWrapper _lefticonimg = null;
ImageViewWrapper _righticonimg = null;
PaneWrapper.AnchorPaneWrapper _p1 = null;
_lbluid = new LabelWrapper();
_lbluid.Initialize(ba,"");
_lbluid.setText(_walletfile);
_lbluid.setFont(JFX.CreateFont("System",12,false,false));
_lbluid.setTextColor(JFX.Colors.Black);
_lbluid.setTooltipText(_walletfile);
_lblsharetoid = new LabelWrapper();
_lblsharetoid.Initialize(ba,"");
_lblsharetoid.setText(_lefticon);
_lblsharetoid.setFont(JFX.CreateFont("System",12,false,false));
_lblsharetoid.setTextColor(JFX.Colors.Black);
_lblsharetoid.setTooltipText(_leftttip);
_lefticonimg = new ImageViewWrapper();
_lefticonimg.Initialize(ba,"");
new ImageViewWrapper.ImageWrapper();
_lefticonimg.SetImage(JFX.LoadImageSample(File.getDirAssets(),_lefticon,(double) (20),(double) (20)).getObject());
_addtooltip(_lefticonimg,_leftttip);
_righticonimg = new ImageViewWrapper();
_righticonimg.Initialize(ba,"");
new ImageViewWrapper.ImageWrapper();
_righticonimg.SetImage(JFX.LoadImageSample(File.getDirAssets(),_righticon,(double) (20),(double) (20)).getObject());
_addtooltip(_righticonimg,_rightttip);
_p1 = new PaneWrapper.AnchorPaneWrapper();
_p1.Initialize(ba,"");
_p1.setTag((Object)(_sharetoid));
if (_leftdisableicon==false) { 
_p1.AddNode(_lblsharetoid.getObject(),(double) (0),(double) (1),(double) (30),(double) (12));
 }else {
_p1.AddNode(_lefticonimg.getObject(),(double) (0),(double) (0),(double) (20),(double) (20));
 };
_p1.AddNode(_lbluid.getObject(),(double) (28),(double) (1),(double) (210),(double) (12));
_p1.AddNode(_righticonimg.getObject(),(double) (240),(double) (0),(double) (20),(double) (20));
return _p1.getObject();
}
public static void  _imdecrypt_dragdropped(drageventx _event,List _files) throws Exception{
ResumableSub_imDecrypt_DragDropped rsub = new ResumableSub_imDecrypt_DragDropped(null,_event,_files);
rsub.resume(ba, null);
}
}
