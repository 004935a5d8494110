/*
 * Runs a modal key-manager dialog that lists encryption key files in a five-column table
 * (checkbox, key name, company, ID, key type), lets the user pick, delete or mark a default key,
 * and passes the chosen key back to a caller. _initialize must run first: it stores the owner form
 * and the master and member key folders and builds the form, and showDialog then fills the table
 * and blocks in ShowAndWait until OK or Cancel closes it. Master keys come from _loadmasterkeys
 * and member keys from _loadkeys. Both keep only files whose "md" field matches this machine, and
 * both tick the row whose file name equals the "DefaultKey" setting. The icon handlers share the
 * table rows, and delete and refreshlist rebuild the table in the same master, MMK, SGK order.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class clscompanyselect extends B4AClass.ImplB4AClass implements BA.SubDelegator{

    /**
     * Static, so the sub map is loaded by reflection for the first instance only and then shared
     * with every later instance.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Builds the FxBA once per instance and then runs class_globals, through reflection in shell
     * mode or through raiseEvent2 otherwise, so every field below is reset to a fresh object
     * before _initialize uses it.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.clscompanyselect", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", b4j.example.clscompanyselect.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }


    public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4j.objects.Form _dialog = null;
/**
 * Object that receives "AsignCompanySelect" when OK is clicked; showDialog sets it and the add-key
 * form also receives it.
 */
public Object _caller = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btcsok = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btcscancel = null;
/**
 * Each row is an Object[] of five nodes: CheckBox at 0 and Labels at 1 to 4 for key name, company,
 * ID (the key file name) and key type; the handlers read these fixed indexes.
 */
public anywheresoftware.b4j.objects.TableViewWrapper _tblcs = null;
public String _masterkeydir = "";
public String _memberkeydir = "";
/**
 * When true, only master keys are listed and the MMK and SGK member keys are skipped.
 */
public boolean _selectonly = false;
public anywheresoftware.b4j.objects.ImageViewWrapper _imadd = null;
public anywheresoftware.b4j.objects.ImageViewWrapper _imdelete = null;
public anywheresoftware.b4j.objects.ImageViewWrapper _imdefault = null;
public anywheresoftware.b4j.objects.ImageViewWrapper _imdefaultclear = null;
public anywheresoftware.b4j.objects.Form _owner = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
/**
 * Closes the dialog without calling back to _caller.
 */
public String  _btcscancel_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{

		_dialog.Close();

        return "";

    }
/**
 * Sends the selected row's name, company and ID labels, as three strings, to _caller's
 * AsignCompanySelect and then closes the dialog, which ends the ShowAndWait in showDialog.
 */
public String  _btcsok_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
Object[] _row = null;
anywheresoftware.b4j.objects.LabelWrapper _label1 = null;
anywheresoftware.b4j.objects.LabelWrapper _label2 = null;
anywheresoftware.b4j.objects.LabelWrapper _label3 = null;
Object[] _evt = null;


        // OK is enabled only from _tblcs_selectedrowchanged on a non-SGK row, so a row is expected
        // to be selected here.
        _row=_tblcs.getSelectedRowValues();

        _label1 = new anywheresoftware.b4j.objects.LabelWrapper();
        _label2 = new anywheresoftware.b4j.objects.LabelWrapper();
        _label3 = new anywheresoftware.b4j.objects.LabelWrapper();

        _label1.setObject((javafx.scene.control.Label)(_row[1]));
        _label2.setObject((javafx.scene.control.Label)(_row[2]));
        _label3.setObject((javafx.scene.control.Label)(_row[3]));
		anywheresoftware.b4a.keywords.Common.Log(_label3.getText());

        _evt = new Object[]{_label1.getText(),_label2.getText(),_label3.getText()};

        anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_caller,"AsignCompanySelect",_evt);
        _dialog.Close();

        return "";

    }
/**
 * Called from innerInitialize; _initialize relies on _dialog already existing here before it calls
 * Initialize on it.
 */
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_dialog = new anywheresoftware.b4j.objects.Form();
_caller = new Object();
_btcsok = new anywheresoftware.b4j.objects.ButtonWrapper();
_btcscancel = new anywheresoftware.b4j.objects.ButtonWrapper();
_tblcs = new anywheresoftware.b4j.objects.TableViewWrapper();
_masterkeydir = "";
_memberkeydir = "";
_selectonly = false;
_imadd = new anywheresoftware.b4j.objects.ImageViewWrapper();
_imdelete = new anywheresoftware.b4j.objects.ImageViewWrapper();
_imdefault = new anywheresoftware.b4j.objects.ImageViewWrapper();
_imdefaultclear = new anywheresoftware.b4j.objects.ImageViewWrapper();
_owner = new anywheresoftware.b4j.objects.Form();
return "";
}
/**
 * Adds one row per master key file in _folder1 that belongs to this machine, up to the licensed
 * count.
 */
public String  _loadmasterkeys(String _folder1) throws Exception{
String _decryptfile = "";
anywheresoftware.b4j.objects.LabelWrapper _label1 = null;
anywheresoftware.b4j.objects.LabelWrapper _label2 = null;
anywheresoftware.b4j.objects.LabelWrapper _label3 = null;
anywheresoftware.b4j.objects.LabelWrapper _label4 = null;
anywheresoftware.b4j.objects.CheckboxWrapper _cbselect = null;
int _k = 0;
String _masterkeydefault = "";
BA.IterableList _files = null;
int _maxlicensefiles = 0;
String _licensekey = "";
b4j.example.machineid _machineid = null;
String _serialnumber = "";
b4j.example.keymgr _keymanager = null;
b4j.example.licensedtl _licensedtl = null;
String _keylocation = "";
_machineid = new b4j.example.machineid();
_machineid._initialize(ba,_owner,_main._keyname);
_serialnumber = _machineid._getserialnumber();
_keymanager = new b4j.example.keymgr();
_keymanager._initialize(ba,_owner,_serialnumber);
_licensedtl = new b4j.example.licensedtl();
_licensedtl._initialize(ba,_dialog,_serialnumber);
// The license count is the "lc" field of the first license file for the ftp user; it must parse as
// a number, or parseDouble throws.
_licensekey = _keymanager._getfieldvalue("lc",_keymanager._readdefaultencryptedfile(_main.ftpUser,_licensedtl._firstfilename(_main.ftpUser)));
// The cast drops any fraction, so a field of "3" or "3.0" becomes a limit of 3.
_maxlicensefiles = (int)(Double.parseDouble(_licensekey));
_k = (int) (0);
// File name of the current default key; a row whose ID equals it gets a ticked checkbox.
_masterkeydefault = BA.ObjectToString(_main.configLib.getSetting("DefaultKey",""));
_files = anywheresoftware.b4a.keywords.Common.File.ListFiles(_folder1);
final int _count = _files.getSize();
for (int _index = 0; _index < _count; _index++) {
_decryptfile = BA.ObjectToString(_files.Get(_index));
// only key files that belong to this machine are listed
if (_machineid._matchesmachineid(_keymanager._getfieldvalue("md",_keymanager._readdefaultencryptedfile(_main._backupbasename,_decryptfile)))) {
// The file is decrypted a second time to keep its contents for the fields read below.
_keylocation = _keymanager._readdefaultencryptedfile(_main._backupbasename,_decryptfile);
_label1 = new anywheresoftware.b4j.objects.LabelWrapper();
_label2 = new anywheresoftware.b4j.objects.LabelWrapper();
_label3 = new anywheresoftware.b4j.objects.LabelWrapper();
_label4 = new anywheresoftware.b4j.objects.LabelWrapper();
_cbselect = new anywheresoftware.b4j.objects.CheckboxWrapper();
_cbselect.Initialize(ba,"");
_label1.Initialize(ba,"");
_label2.Initialize(ba,"");
_label3.Initialize(ba,"");
_label4.Initialize(ba,"");
_label1.setText(_keymanager._getfieldvalue("kn",_keylocation));
_label1.setTooltipText(_label1.getText());
_label2.setText(_keymanager._getfieldvalue("cn",_keylocation));
_label2.setTooltipText(_label2.getText());
// The ID column holds the file name, which delete, default and OK later use to find the file.
_label3.setText(_decryptfile);
_label3.setTooltipText(_decryptfile);
_label4.setText(_keymanager._getfieldvalue("kt",_keylocation));
_cbselect.setTooltipText("Set Encyption key as default");
// Disabled, so the user cannot tick it; only the default and clear icons change it.
_cbselect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if ((_masterkeydefault).equals(_decryptfile)) { 
_cbselect.setChecked(anywheresoftware.b4a.keywords.Common.True);
 };
_label1.setTextColor(_jfx.Colors.Black);
_label2.setTextColor(_jfx.Colors.Black);
_label3.setTextColor(_jfx.Colors.Black);
_label4.setTextColor(_jfx.Colors.Black);
_tblcs.getItems().Add(new Object[]{_cbselect.getObject(),_label1.getObject(),_label2.getObject(),_label3.getObject(),_label4.getObject()});
// Only rows that pass the machine check count, so with a limit of 3 and files A (other machine),
// B, C, D, E the rows shown are B, C and D.
_k = (int) (_k+1);
// stop once the licensed number of master keys is listed
if (_k==_maxlicensefiles) { 
break;
 };
 };
 }
return "";
}
/**
 * Adds rows for member key files in _folder1 that belong to this machine and whose "kt" field
 * equals _keytype; unlike master keys, the count is not limited.
 */
public String  _loadkeys(String _folder1,String _keytype) throws Exception{
String _decryptfile = "";
anywheresoftware.b4j.objects.LabelWrapper _label1 = null;
anywheresoftware.b4j.objects.LabelWrapper _label2 = null;
anywheresoftware.b4j.objects.LabelWrapper _label3 = null;
anywheresoftware.b4j.objects.LabelWrapper _label4 = null;
anywheresoftware.b4j.objects.CheckboxWrapper _cbselect = null;
String _masterkeydefault = "";
BA.IterableList _files = null;
String _fullname = "";
b4j.example.machineid _machineid = null;
b4j.example.keymgr _keymanager = null;
String _keylocation = "";
String _filekeytype = "";
_machineid = new b4j.example.machineid();
_machineid._initialize(ba,_owner,_main._keyname);
_keymanager = new b4j.example.keymgr();
_keymanager._initialize(ba,_owner,_machineid._getserialnumber());
_masterkeydefault = BA.ObjectToString(_main.configLib.getSetting("DefaultKey",""));
_files = anywheresoftware.b4a.keywords.Common.File.ListFiles(_folder1);
final int _count = _files.getSize();
for (int _index = 0; _index < _count; _index++) {
_decryptfile = BA.ObjectToString(_files.Get(_index));
// only key files that belong to this machine are listed
if (_machineid._matchesmachineid(_keymanager._getfieldvalue("md",_keymanager._readdefaultencryptedfile(_main._companycode,_decryptfile)))) {
// Member keys are decrypted with the company code, whereas master keys use the backup base name.
_keylocation = _keymanager._readdefaultencryptedfile(_main._companycode,_decryptfile);
_filekeytype = _keymanager._getfieldvalue("kt",_keylocation);
// SGK names also show the "en" field in brackets, so kn "Alpha" and en "Beta" display as
// "Alpha(Beta)".
if (_keytype.equals("SGK")) { 
_fullname = _keymanager._getfieldvalue("kn",_keylocation)+"("+_keymanager._getfieldvalue("en",_keylocation)+")";
 }else {
_fullname = _keymanager._getfieldvalue("kn",_keylocation);
 };
if (_filekeytype.equals(_keytype)) { 
_label1 = new anywheresoftware.b4j.objects.LabelWrapper();
_label2 = new anywheresoftware.b4j.objects.LabelWrapper();
_label3 = new anywheresoftware.b4j.objects.LabelWrapper();
_label4 = new anywheresoftware.b4j.objects.LabelWrapper();
_cbselect = new anywheresoftware.b4j.objects.CheckboxWrapper();
_cbselect.Initialize(ba,"");
_label1.Initialize(ba,"");
_label2.Initialize(ba,"");
_label3.Initialize(ba,"");
_label4.Initialize(ba,"");
_label1.setText(_fullname);
_label1.setTooltipText(_label1.getText());
_label2.setText(_keymanager._getfieldvalue("cn",_keylocation));
_label2.setTooltipText(_label2.getText());
_label3.setText(_decryptfile);
_label3.setTooltipText(_decryptfile);
_label4.setText(_filekeytype);
_cbselect.setTooltipText("Set Encyption key as default");
_cbselect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if ((_masterkeydefault).equals(_decryptfile)) { 
_cbselect.setChecked(anywheresoftware.b4a.keywords.Common.True);
 };
// SGK rows are shown grey with a hidden checkbox; other matching types, such as MMK, are shown
// blue.
if (_keytype.equals("SGK")) { 
_cbselect.setVisible(anywheresoftware.b4a.keywords.Common.False);
_label1.setTextColor(_jfx.Colors.LightGray);
_label2.setTextColor(_jfx.Colors.LightGray);
_label3.setTextColor(_jfx.Colors.LightGray);
_label4.setTextColor(_jfx.Colors.LightGray);
 }else {
_label1.setTextColor(_jfx.Colors.Blue);
_label2.setTextColor(_jfx.Colors.Blue);
_label3.setTextColor(_jfx.Colors.Blue);
_label4.setTextColor(_jfx.Colors.Blue);
 };
_tblcs.getItems().Add(new Object[]{_cbselect.getObject(),_label1.getObject(),_label2.getObject(),_label3.getObject(),_label4.getObject()});
};
 };
 }
return "";
}
/**
 * Opens the master key form only while the number of license files in the backup folder is below
 * the licensed count; otherwise it shows an error box.
 */
public String  _imadd_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
b4j.example.machineid _machineid = null;
String _serialnumber = "";
b4j.example.licensedtl _licensedtl = null;
b4j.example.keymgr _keymanager = null;
String _licensekey = "";
String _title = "";
String _message = "";
_machineid = new b4j.example.machineid();
_machineid._initialize(ba,_owner,_main._keyname);
_serialnumber = _machineid._getserialnumber();
_licensedtl = new b4j.example.licensedtl();
_licensedtl._initialize(ba,_dialog,_serialnumber);
_keymanager = new b4j.example.keymgr();
_keymanager._initialize(ba,_owner,_serialnumber);
// Reads the limit the same way as _loadmasterkeys, from the "lc" field of the first license file.
_licensekey = _keymanager._getfieldvalue("lc",_keymanager._readdefaultencryptedfile(_main.ftpUser,_licensedtl._firstfilename(_main.ftpUser)));
// a new master key is only allowed while below the license limit
if (_licensedtl._countlicensefiles(_main._backupbasename)<Double.parseDouble(_licensekey)) { 
// With a limit of 5 and 4 files, 4 < 5 and the form opens; at 5 files the message below is shown
// instead.
_keymanager._showmasterkeyform(_caller);
 }else {
_title = "Master Key";
_message = "No more master keys can be made, you have reached your license limit. In order to create more master keys you will need to purchase a higher license limit or you can manager your existing keys. Please contact your retailer for details.";
_jfx.Msgbox2(_dialog,_message,_title,"Ok","","",_jfx.MSGBOX_ERROR);
 };
return "";
}
/**
 * Makes the selected row the only ticked one and stores its ID as the "DefaultKey" setting, which
 * both loaders compare with file names.
 */
public String  _imdefault_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
int _selectedrow = 0;
int _i = 0;
Object[] _row = null;
anywheresoftware.b4j.objects.CheckboxWrapper _cbdefault = null;
anywheresoftware.b4j.objects.LabelWrapper _lbkeyid = null;
_selectedrow = _tblcs.getSelectedRow();
// With no selection (-1), nothing changes and no setting is written.
if (_tblcs.getSelectedRow()>-1) { 
final int _last = _tblcs.getItems().getSize()-1;
for (_i = 0; _i <= _last; _i++) {
_row = (Object[])(_tblcs.getItems().Get(_i));
_cbdefault = new anywheresoftware.b4j.objects.CheckboxWrapper();
_lbkeyid = new anywheresoftware.b4j.objects.LabelWrapper();
_cbdefault.Initialize(ba,"");
_lbkeyid.Initialize(ba,"");
_cbdefault.setObject((javafx.scene.control.CheckBox)(_row[(int)(0)]));
// Column 3 holds the ID, the key file name that is saved as the default.
_lbkeyid.setObject((javafx.scene.control.Label)(_row[(int)(3)]));
if (_i==_selectedrow) { 
_cbdefault.setChecked(anywheresoftware.b4a.keywords.Common.True);
_main.configLib.putSetting("DefaultKey",_lbkeyid.getText());
_main.configLib.saveSettings();
 }else {
_cbdefault.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
 }
 };
return "";
}
/**
 * Unticks every row and always clears the stored default, even when the table is empty.
 */
public String  _imdefaultclear_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
int _i = 0;
Object[] _row = null;
anywheresoftware.b4j.objects.CheckboxWrapper _cbdefault = null;
if (_tblcs.getItems().getSize()>0) { 
final int _last = _tblcs.getItems().getSize()-1;
for (_i = 0; _i <= _last; _i++) {
_row = (Object[])(_tblcs.getItems().Get(_i));
_cbdefault = new anywheresoftware.b4j.objects.CheckboxWrapper();
_cbdefault.Initialize(ba,"");
_cbdefault.setObject((javafx.scene.control.CheckBox)(_row[(int)(0)]));
_cbdefault.setChecked(anywheresoftware.b4a.keywords.Common.False);
 }
 };
_main.configLib.putSetting("DefaultKey","");
_main.configLib.saveSettings();
return "";
}
/**
 * After a Yes answer, deletes the selected key file and rebuilds the table.
 */
public String  _imdelete_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
Object[] _row = null;
anywheresoftware.b4j.objects.LabelWrapper _lbkeyname = null;
anywheresoftware.b4j.objects.LabelWrapper _lbkeyid = null;
String _title = "";
String _message = "";
int _result = 0;
String _keydir = "";
_row = _tblcs.getSelectedRowValues();
_lbkeyname = new anywheresoftware.b4j.objects.LabelWrapper();
_lbkeyid = new anywheresoftware.b4j.objects.LabelWrapper();
_lbkeyname.setObject((javafx.scene.control.Label)(_row[(int)(1)]));
_lbkeyid.setObject((javafx.scene.control.Label)(_row[(int)(3)]));
_title = "Key Manager";
_message = "Removing key "+_lbkeyname.getText()+" ("+_lbkeyid.getText()+") from Key Manger will result in either no more encrypted messages/file to members that have your member key or no more decrypted message/files from as a member. You will need to either generate new master key and generate new member key or import someone\u2019s member key.";
_message = _message+""+anywheresoftware.b4a.keywords.Common.CRLF;
_message = _message+" "+anywheresoftware.b4a.keywords.Common.CRLF;
_message = _message+"Do you want To delete key "+_lbkeyname.getText()+" ("+_lbkeyid.getText()+")?";
// Only the positive response deletes; No or closing the box leaves everything unchanged.
_result = _jfx.Msgbox2(_dialog,_message,_title,"Yes","No","",_jfx.MSGBOX_ERROR);
if (_result==_jfx.DialogResponse.POSITIVE) { 
// IDs starting with "MK" are master keys, the rest are member keys
if (_lbkeyid.getText().substring((int) (0),(int) (2)).equals("MK")) { 
_keydir = _main._backupbasename;
 }else {
_keydir = _main._companycode;
 };
// File.Delete returns false if the file was not removed; the table is then left as it was.
if (anywheresoftware.b4a.keywords.Common.File.Delete(_keydir,_lbkeyid.getText())) { 
// Rebuilds the table in the same order as refreshlist, then disables OK and delete because the
// selection is gone with the old rows.
_tblcs.getItems().Clear();
if (_main.dragEnabled) { 
_loadmasterkeys(_masterkeydir);};
if (!_selectonly) { 
_loadkeys(_memberkeydir,"MMK");
_loadkeys(_memberkeydir,"SGK");
 };
_btcsok.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_imdelete.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
 };
return "";
}
/**
 * Must run before showDialog: it stores the owner and both key folders and builds the 472 by 237,
 * non-resizable utility form from the "frmCompanySelect" layout.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _masterdir,String _memberdir,anywheresoftware.b4j.objects.Form _owner1) throws Exception{
innerInitialize(_ba);
_owner = _owner1;
_masterkeydir = _masterdir;
_memberkeydir = _memberdir;
_dialog.Initialize(ba,"frmCompanySelect",472.0,237.0);
_dialog.setBackColor(_jfx.Colors.Gray);
_dialog.SetFormStyle("UTILITY");
_dialog.setResizable(anywheresoftware.b4a.keywords.Common.False);
_dialog.setTitle("Key Manager");
_dialog.getRootPane().LoadLayout(ba,"frmCompanySelect");
// The owner is set so the dialog belongs to the calling form.
_dialog.SetOwner(_owner1);
return "";
}
/**
 * Rebuilds the table only when _isdraggable is true; with false it does nothing.
 */
public String  _refreshlist(boolean _isdraggable) throws Exception{
if (_isdraggable) { 
_tblcs.getItems().Clear();
if (_main.dragEnabled) { 
_loadmasterkeys(_masterkeydir);};
if (!_selectonly) { 
_loadkeys(_memberkeydir,"MMK");
_loadkeys(_memberkeydir,"SGK");
 };
_btcsok.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_imdelete.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Sets up icons, columns and tooltips, loads the rows and blocks until the dialog closes.
 */
public String  showDialog(Object _callerobj,boolean _selectonly1) throws Exception{
anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper _image = null;
// Both values are stored before loading because the loaders check _selectonly and the OK handler
// uses _caller.
_selectonly = _selectonly1;
_caller = _callerobj;
// OK, delete and default stay disabled until a non-SGK row is selected in
// _tblcs_selectedrowchanged.
_btcsok.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"circle_red.png");
_imdelete.SetImage(_image.getObject());
_imdelete.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"star_off_48.png");
_imdefault.SetImage(_image.getObject());
_imdefault.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The column order must match the row layout built by both loaders: checkbox, name, company, ID,
// type.
_tblcs.SetColumns(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"..","Key Name","Company","ID","Key Type"}));
_tblcs.SetColumnWidth((int) (0),30.0);
_tblcs.SetColumnWidth((int) (1),150.0);
_tblcs.SetColumnWidth((int) (2),150.0);
_tblcs.SetColumnWidth((int) (3),150.0);
_tblcs.SetColumnWidth((int) (4),75.0);
_tblcs.getItems().Clear();
_settooltip(_imadd,"add new key");
_settooltip(_imdelete,"remove selected key");
_settooltip(_imdefault,"mark key as favorite or default");
_settooltip(_imdefaultclear,"clear favorite or default key");
// The config must be initialized before loading, because the loaders read the "DefaultKey"
// setting.
_main.configLib._initialize(ba,_main.baseDir,_main.configFileName);
// Only with dragEnabled are master keys listed and adding a key allowed; otherwise the title shows
// the last status and the add icon is disabled.
if (_main.dragEnabled) { 
_loadmasterkeys(_masterkeydir);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"add_48.png");
_imadd.SetImage(_image.getObject());
_imadd.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
_dialog.setTitle("Key Manager - "+_main.lastStatus);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"circle_green.png");
_imadd.SetImage(_image.getObject());
_imadd.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
if (!_selectonly) { 
_loadkeys(_memberkeydir,"MMK");
_loadkeys(_memberkeydir,"SGK");
 };
// Blocks the caller until Cancel or OK closes the form.
_dialog.ShowAndWait();
return "";
}
/**
 * Enables OK, delete and default, with their active icons, for a non-SGK row, and disables them
 * for an SGK row; an index of -1 leaves them as they are.
 */
public String  _tblcs_selectedrowchanged(int _index,Object[] _selecteddata) throws Exception{
anywheresoftware.b4j.objects.LabelWrapper _lbkeytype = null;
anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper _image = null;
if (_index>-1) { 
_lbkeytype = new anywheresoftware.b4j.objects.LabelWrapper();
// Column 4 holds the key type label.
_lbkeytype.setObject((javafx.scene.control.Label)(_selecteddata[(int)(4)]));
if (_index>-1) { 
// SGK keys can be neither chosen, deleted nor made default
if (!_lbkeytype.getText().equals("SGK")) { 
_btcsok.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"cancel_48.png");
_imdelete.SetImage(_image.getObject());
_imdelete.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"star_48.png");
_imdefault.SetImage(_image.getObject());
_imdefault.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
_btcsok.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"circle_red.png");
_imdelete.SetImage(_image.getObject());
_imdelete.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_image = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
_image = _jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"star_off_48.png");
_imdefault.SetImage(_image.getObject());
_imdefault.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
 };
 };
return "";
}
/**
 * Attaches a JavaFX Tooltip with the given text to the image view through JavaObject.
 */
public String  _settooltip(anywheresoftware.b4j.objects.ImageViewWrapper _iv,String _tooltiptext) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4j.object.JavaObject _tooltip = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_tooltip = new anywheresoftware.b4j.object.JavaObject();
// _jo becomes the Tooltip instance and runs the static Tooltip.install
_tooltip = _jo.InitializeNewInstance("javafx.scene.control.Tooltip",new Object[]{(Object)(_tooltiptext)});
// Tooltip.install is static, so calling it on the Tooltip instance in _jo installs it on the node.
_jo.RunMethod("install",new Object[]{(Object)(_iv.getObject()),(Object)(_tooltip.getObject())});
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
