package b4j.example;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;

import javafx.application.Application;

public class main extends Application {
public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);
public static JFX fx;
public static Form mainForm;
public static String backupBaseName;
public static String companyCode;
public static clsconfiglib configLib;
// largest file size accepted for encryption; 0 disables the check
public static long lastTickMillis;
public static List errorFileList;
public static boolean cleanupEnabled;
public static List pendingFiles;
public static draganddropx decryptDropHandler;
public static draganddropx dragDropTwo;
public static String inputKeyA;
public static String inputKeyB;
public static String inputDirectory;
public static ImageViewWrapper _imfileenc;
public static int decryptCount;
public static int decryptTotal;
public static clsprogbar progressBar;
public static sharedmod sharedMod;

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
boolean _bshow = false;
int _l = 0;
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
anywheresoftware.b4a.keywords.Common.Sleep(ba,this, (int) (100));
this.state = 23;
return;
case 1:
this.state = 4;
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
parent.progressBar.showProgress(parent.mainForm,_bshow);
if (true) break;

case 5:
this.state = 22;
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
if ((parent.sharedMod.getFileType(anywheresoftware.b4a.keywords.Common.File.GetName(BA.ObjectToString(_links.Get(_l)))).equals("L"))) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
_bshw = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 17:
this.state = 20;
parent.progressBar.setCurrentFile(BA.ObjectToString(_links.Get(_l)),_bshw);
parent.processFile(BA.ObjectToString(_links.Get(_l)));
_i = (int)(_i+1);
 if (true) break;

case 19:
this.state = 20;
parent.progressBar.increment();
 if (true) break;

case 20:
this.state = 25;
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
parent.decryptCount = _i;
return;

case 22:
this.state = -1;
if (true) break;

case 23:
this.state = 1;
_links = new anywheresoftware.b4a.objects.collections.List();
_links = _files;
_i = 0;
parent.decryptTotal = (int) (1);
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
public static String  _imdecrypt_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
processFile("");
return "";
}
public static void  _imfileenc_dragdropped(drageventx _e,anywheresoftware.b4a.objects.collections.List _files) throws Exception{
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
if (parent.inputDirectory.length()==0 || parent.inputKeyB.length()==0) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
parent._imfileenc.setId("MainForm");
_c = new b4j.example.clscompanyselect();
_c._initialize(ba,parent.backupBaseName,parent.companyCode,parent.mainForm);
_c.showDialog(getObject(),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 4:
this.state = 38;
if (parent.inputDirectory.length()!=0 || parent.inputKeyB.length()!=0) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_bshow = anywheresoftware.b4a.keywords.Common.True;
if (true) break;

case 7:
this.state = 10;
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
parent.progressBar.showProgress(parent.mainForm,_bshow);
_links = new anywheresoftware.b4a.objects.collections.List();
_links = _files;
_i = 0;
parent.decryptTotal = (int) (1);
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
if (anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.GetFileParent(BA.ObjectToString(_links.Get(_l))),anywheresoftware.b4a.keywords.Common.File.GetName(BA.ObjectToString(_links.Get(_l)))) > parent.lastTickMillis && parent.lastTickMillis!=0) { 
this.state = 24;
}else {
this.state = 22;
}if (true) break;

case 22:
this.state = 25;
parent.progressBar.setCurrentFile(BA.ObjectToString(_links.Get(_l)),_bshow);
parent.selectAndEncrypt(BA.ObjectToString(_links.Get(_l)));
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
parent.decryptCount = _i;
 if (true) break;

case 30:
this.state = 33;
if (parent.errorFileList.getSize()>0) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 33;
parent.cleanupEnabled = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 33:
this.state = 36;
if (_i==0 && parent.cleanupEnabled) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
main.startUiTimer();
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
    	public static String  _imfileenc_dragover(drageventx _e) throws Exception{
try {
_e.acceptTransferModes(dragDropTwo._transfermode_copy_or_move.getObject());
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4j.objects.JFX.Msgbox(mainForm,"An Drag and Drop error as accord, if you continue to get this error you can click the icon and browse to the file.\n\n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),"Drag and Drop");
 };
return "";
}
public static String  _imfileenc_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
b4j.example.clscompanyselect _c = null;
anywheresoftware.b4j.objects.FileChooserWrapper _fc = null;
String _rs = "";
boolean _bshow = false;
if (inputDirectory.length()==0 || inputKeyB.length()==0) { 
_imfileenc.setId("MainForm");
_c = new b4j.example.clscompanyselect();
_c._initialize(ba,backupBaseName,companyCode,mainForm);
_c.showDialog(getObject(),anywheresoftware.b4a.keywords.Common.False);
 };
if (inputDirectory.length()!=0 || inputKeyB.length()!=0) { 
_fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
_fc.Initialize();
_fc.setTitle("Select File To encrypt");
_fc.SetExtensionFilter("All Files",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.*"}));
_rs = _fc.ShowOpen(mainForm);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_rs),anywheresoftware.b4a.keywords.Common.File.GetName(_rs))) { 
pendingFiles.Initialize();
pendingFiles.Clear();
if (anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_rs),anywheresoftware.b4a.keywords.Common.File.GetName(_rs)) > lastTickMillis && lastTickMillis!=0) { 
cleanupEnabled = anywheresoftware.b4a.keywords.Common.True;
errorFileList.Initialize();
errorFileList.Add(anywheresoftware.b4a.keywords.Common.File.GetName(_rs));
startUiTimer();
 }else {
decryptCount = (int) (1);
decryptTotal = (int) (1);
_bshow = anywheresoftware.b4a.keywords.Common.True;
if (configLib.getSetting("GENencp140","false").equals("true") || configLib.getSetting("GENencp140","false").equals(true)) { 
_bshow = anywheresoftware.b4a.keywords.Common.False;
 };
progressBar._initialize(ba,"Encrypting File:",_rs);
progressBar.showProgress(mainForm,_bshow);
if (selectAndEncrypt(_rs).equals(BA.ObjectToString(true))) { 
 }
 };
 };
 };
return "";
}
public static String  _immesenc_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
b4j.example.messageenc _c = null;
_c = new b4j.example.messageenc();
_c._initialize(ba,mainForm,inputKeyA,inputKeyB,inputDirectory);
_c.showEncryptForm(getObject());
return "";
}
}
