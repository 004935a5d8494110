/*
 * Shows an email compose window, sends its message through an SMTP client set up from values
 * passed to _initialize, and keeps a CSV file of recipient addresses used before. _initialize must
 * run first: it resets every field through class_globals, then stores the server, credentials,
 * sender, recipients and callback object. _openemailform then loads the layout, fills the fields,
 * sets up the client and loads the saved addresses. Sending splits the To text into addresses,
 * adds attachments and saves new addresses to the file. The send result comes back through the
 * MessageSent event and is passed to a MessageHandler sub on the callback object, while a hidden
 * list of saved addresses lets the user add one to the To line or delete it.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class clsemail extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	/**
	 * Static, so the first instance loads the method table once and every later instance reuses
	 * it.
	 */
	public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA ba1) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.clsemail", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // In shell mode class_globals is invoked by reflection; otherwise it is raised as an
        // event. Either way every field below is reset, so this must run before any field is given
        // a value.
        if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", clsemail.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4a.net.SMTPWrapper _smtpclient = null;
public anywheresoftware.b4a.net.FTPWrapper.CustomTrustManager _trustmanager = null;
public anywheresoftware.b4j.objects.Form _emailform = null;
/**
 * _initialize stores these connection settings, and they are applied to the SMTP client each time
 * the form opens or a test mail is built. _sslmode 1 selects STARTTLS, 2 selects implicit SSL, and
 * any other value leaves the client defaults.
 */
public String _host = "";
public int _port = 0;
public String _username = "";
public String _password = "";
public int _sslmode = 0;
/**
 * Starts as the recipients given to _initialize. _btemsend_action replaces it with the addresses
 * parsed from the To box, and both MessageSent handlers list this field in their report.
 */
public anywheresoftware.b4a.objects.collections.List _recipients = null;
public String _senderaddress = "";
public String _authtype = "";
/**
 * Full file paths. Each path is split into parent folder and file name, both for display and for
 * attaching.
 */
public anywheresoftware.b4a.objects.collections.List _attachments = null;
/**
 * Object whose MessageHandler sub receives every send result.
 */
public Object _eventtarget = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtemfrom = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtemto = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtemsubject = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtemattached = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _txtemmessage = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemcancel = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btemsend = null;
public boolean _htmlbody = false;
public anywheresoftware.b4j.objects.Form _ownerform = null;
/**
 * Rows of the saved-address CSV file, each a String array whose fields hold addresses encoded by
 * sharedmod. Rows added here have one field; rows loaded from the file may have more.
 */
public anywheresoftware.b4a.objects.collections.List _savedaddresses = null;
public String _savedfilename = "";
public String _csvdelimiter = "";
public anywheresoftware.b4j.objects.ListViewWrapper _lvemailto = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btto = null;
public anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper _apfrmemail = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
/**
 * Appends each address that is not yet saved as a one-field encoded row, then rewrites the file.
 * Because _issavedaddress reads the list as it grows, an address repeated within _addresses is
 * added once; for example [a, b, a] adds two rows.
 */
public String  _addsavedaddresses(anywheresoftware.b4a.objects.collections.List _addresses) throws Exception{
String[] _address = null;
{
final int step2 = 1;
final int limit2 = (int) (_addresses.getSize()-1);
for (int i = (int) (0) ; (step2 > 0 && i <= limit2) || (step2 < 0 && i >= limit2); i = ((int)(0 + i + step2)) ) {
// only addresses that are not saved yet get added
if (__c.Not(_issavedaddress(BA.ObjectToString(_addresses.Get(i))))) { 
_address = new String[(int) (1)];
java.util.Arrays.fill(_address,"");
_address[(int) (0)] = _sharedmod._encodeaddress(BA.ObjectToString(_addresses.Get(i)));
_savedaddresses.Add((Object)(_address));
 };
 }
};
// Saving after every call keeps the file in step with the in-memory list.
_email_closed();
return "";
}
/**
 * Moving focus to the To box takes it from the address list, whose focus handler then hides it, so
 * a click on the background closes the list.
 */
public String  _apfrmemail_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _ev) throws Exception{
_txtemto.RequestFocus();
return "";
}
public String  _btemcancel_action() throws Exception{
_emailform.Close();
return "";
}
/**
 * A blank To box stops with an error before the client is touched. Otherwise the text is split on
 * ";". If no non-empty address survives, for example with "; ;", a second error is shown and
 * nothing is sent. Whether or not the mail is sent, the parsed recipients are then passed to
 * _addsavedaddresses, which rewrites the file.
 */
public String  _btemsend_action() throws Exception{
String _error = "";
String _title = "";
int _i = 0;
_error = "";
_title = "";
_i = 0;
if ((_txtemto.getText()).equals("")) { 
_error = "";
_title = "Email Error";
_error = "Please provide a recipient email address!";
_jfx.Msgbox2(_emailform,_error,_title,"Close","","",_jfx.MSGBOX_ERROR);
 }else {
_recipients = _splitaddresses(_txtemto.getText(),";");
_smtpclient.Sender = _senderaddress;
_smtpclient.setTo(_recipients);
_smtpclient.setSubject(_txtemsubject.getText());
_smtpclient.setBody(_txtemmessage.getText());
_smtpclient.setHtmlBody(_htmlbody);
if (_attachments.getSize()!=0) { 
{
final int step9 = 1;
final int limit9 = (int) (_attachments.getSize()-1);
for (_i = (int) (0) ; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = ((int)(0 + _i + step9))) {
__c.Log(__c.File.GetFileParent(BA.ObjectToString(_attachments.Get(_i)))+",,,,"+__c.File.GetName(BA.ObjectToString(_attachments.Get(_i))));
// Attachments are added by folder and name; "/data/a.pdf" becomes folder "/data" and name "a.pdf".
_smtpclient.AddAttachment(__c.File.GetFileParent(BA.ObjectToString(_attachments.Get(_i))),__c.File.GetName(BA.ObjectToString(_attachments.Get(_i))));
 }
};
 };
// Checks the list the client received rather than the raw text, so input made only of delimiters
// and spaces counts as having no recipient.
if (_smtpclient.getTo().getSize()==0) { 
_error = "";
_title = "Email Error";
_error = "No recipient email address processed!";
_jfx.Msgbox2(_emailform,_error,_title,"Close","","",_jfx.MSGBOX_ERROR);
 }else {
// The outcome arrives through the MessageSent event, which the "SMTP" event name given in
// _openemailform routes to _smtp_messagesent.
_smtpclient.Send(ba);
_emailform.Close();
 };
_addsavedaddresses(_recipients);
 };
return "";
}
/**
 * Toggles the saved-address list. Requesting focus when showing it lets the focus-lost handler
 * hide it once the user clicks elsewhere.
 */
public String  _btto_click() throws Exception{
if (__c.Not(_lvemailto.getVisible())) { 
_lvemailto.setVisible(__c.True);
_lvemailto.RequestFocus();
 }else {
_lvemailto.setVisible(__c.False);
 };
return "";
}
/**
 * Resets every field to a fresh object or default. The saved-address file name and its ","
 * delimiter are fixed here and used for both loading and saving.
 */
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_smtpclient = new anywheresoftware.b4a.net.SMTPWrapper();
_trustmanager = new anywheresoftware.b4a.net.FTPWrapper.CustomTrustManager();
_emailform = new anywheresoftware.b4j.objects.Form();
_host = "";
_port = 0;
_username = "";
_password = "";
_sslmode = 0;
_recipients = new anywheresoftware.b4a.objects.collections.List();
_senderaddress = "";
_authtype = "";
_attachments = new anywheresoftware.b4a.objects.collections.List();
_eventtarget = new Object();
_txtemfrom = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txtemto = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txtemsubject = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txtemattached = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txtemmessage = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_btemcancel = new anywheresoftware.b4j.objects.ButtonWrapper();
_btemsend = new anywheresoftware.b4j.objects.ButtonWrapper();
_htmlbody = false;
_ownerform = new anywheresoftware.b4j.objects.Form();
_savedaddresses = new anywheresoftware.b4a.objects.collections.List();
_savedfilename = "ELT.csv";
_csvdelimiter = ",";
_lvemailto = new anywheresoftware.b4j.objects.ListViewWrapper();
_btto = new anywheresoftware.b4j.objects.ButtonWrapper();
_apfrmemail = new anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper();
return "";
}
/**
 * Overwrites the CSV file in main.baseDir with the whole current list, so the file holds exactly
 * the in-memory rows. It is called after each change to that list.
 */
public String  _email_closed() throws Exception{
anywheresoftware.b4a.objects.StringUtils _autils = null;
_autils = new anywheresoftware.b4a.objects.StringUtils();
_autils.SaveCSV(_main.baseDir,_savedfilename,BA.ObjectToChar(_csvdelimiter),_savedaddresses);
return "";
}
/**
 * Builds and sends a test message to the recipients from _initialize, using the same SSL and
 * authentication mapping as _openemailform. The "SMTP_Test" event name sends the result to
 * _smtp_test_messagesent. Subject and body both come from clsmessageoptions, with the boolean
 * argument choosing between them.
 */
public String  _email_create_test(String _authmethod) throws Exception{
clsmessageoptions _messageoptions = null;
String _defaultmessage = "";
_defaultmessage = "";
_smtpclient.Initialize(_host,_port,_username,_password,"SMTP_Test");
__c.Log(BA.NumberToString(_sslmode));
switch (_sslmode) {
case 1: {
_smtpclient.setStartTLSMode(__c.True);
_smtpclient.setUseSSL(__c.False);
 break; }
case 2: {
_smtpclient.setStartTLSMode(__c.False);
_smtpclient.setUseSSL(__c.True);
 break; }
default: {
 break; }
}
;
// Matches the authentication name exactly against "Plain", "Login" and "Cram Md5"; any other
// string leaves the client's default method.
switch (BA.switchObjectToInt(_authmethod,"Plain","Login","Cram Md5")) {
case 0: {
_smtpclient.setAuthMethod(_smtpclient.AUTH_PLAIN);
 break; }
case 1: {
_smtpclient.setAuthMethod(_smtpclient.AUTH_LOGIN);
 break; }
case 2: {
_smtpclient.setAuthMethod(_smtpclient.AUTH_CRAM_MD5);
 break; }
}
;
_smtpclient.setHtmlBody(_htmlbody);
_smtpclient.Sender = _senderaddress;
_smtpclient.setTo(_recipients);
_messageoptions = new b4j.example.clsmessageoptions();
_messageoptions._initialize(ba);
_defaultmessage = _messageoptions.getDefaultMessage(3,__c.True);
_smtpclient.setSubject(_defaultmessage);
_defaultmessage = _messageoptions.getDefaultMessage(3,__c.False);
_smtpclient.setBody(_defaultmessage);
_smtpclient.Send(ba);
return "";
}
/**
 * Builds one list row: a pane holding a 25 by 25 image at the left and a label starting at x 30.
 * The pane, image and label all carry the address as tag. The lblNode and IVNode event names route
 * clicks to the two mouse-clicked handlers below, which read the tag back from the pane.
 */
public Object  _buildnode(String _nodetag,String _nodeval,String _imgfilename) throws Exception{
anywheresoftware.b4j.objects.LabelWrapper _lblnode = null;
anywheresoftware.b4j.objects.ImageViewWrapper _ivnode = null;
anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper _imgtoassign = null;
anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper _mypane = null;
_lblnode = new anywheresoftware.b4j.objects.LabelWrapper();
_lblnode.Initialize(ba,"lblNode");
_lblnode.setText(_nodeval);
_lblnode.setTag((Object)(_nodetag));
_lblnode.setFont(_jfx.CreateFont("System",14,__c.False,__c.False));
_lblnode.setTextColor(_jfx.Colors.Black);
_lblnode.setMouseCursor(_jfx.Cursors.HAND);
_ivnode = new anywheresoftware.b4j.objects.ImageViewWrapper();
_ivnode.Initialize(ba,"IVNode");
_ivnode.setTag((Object)(_nodetag));
// Image is loaded from the assets folder and scaled to 25 by 25.
_imgtoassign = _jfx.LoadImageSample(__c.File.getDirAssets(),_imgfilename,25d,25d);
_ivnode.setMouseCursor(_jfx.Cursors.HAND);
_ivnode.SetImage((javafx.scene.image.Image)(_imgtoassign.getObject()));
_mypane = new anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper();
_mypane.Initialize(ba,"");
_mypane.setTag((Object)(_nodetag));
_mypane.AddNode(_ivnode.getObject(),0d,0d,25d,25d);
_mypane.AddNode(_lblnode.getObject(),30d,1.5d,300d,15d);
return _mypane.getObject();
}
public anywheresoftware.b4a.objects.collections.List  _splitaddresses(String _addresses,String _delimiter) throws Exception{
int _i = 0;
int _c = 0;
boolean _foundit = false;
String _thisAddr = "";
int _e = 0;
anywheresoftware.b4a.objects.collections.List _addrList = null;
_i = 0;
_c = 0;
_foundit = false;
_thisAddr = "";
_e = 0;
_addrList = new anywheresoftware.b4a.objects.collections.List();
_addrList.Initialize();
_i = (int) (0);
_c = (int) (0);
_foundit = __c.False;
// terminate the string with the delimiter so the last address is picked up
if (_addresses.substring(_addresses.length()).equals(_delimiter) == false) { 
_addresses = _addresses+_delimiter;
 };
{
final int step11 = 1;
final int limit11 = (int) (_addresses.length()-1);
for (_e = (int) (0) ; (step11 > 0 && _e <= limit11) || (step11 < 0 && _e >= limit11); _e = ((int)(0 + _e + step11))) {
// _c marks the delimiter position and _i the start of the current piece; after each cut _i moves
// past the delimiter.
if ((_addresses.substring(_e,(int) (_e+1))).equals(_delimiter)) { 
_c = _e;
_foundit = __c.True;
 };
if (_foundit==__c.True) { 
_thisAddr = _addresses.substring(_i,_c).trim();
_i = (int) (_c+1);
_foundit = __c.False;
if (__c.Not((_thisAddr).equals(""))) { 
_addrList.Add((Object)(_thisAddr));};
 };
 }
};
return _addrList;
}
/**
 * Stores settings only; no connection is made until _openemailform or _email_create_test
 * initializes the SMTP client.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _serveraddress,int _portnumber,String _user,String _pass,int _sslmode,String _senderemail,anywheresoftware.b4a.objects.collections.List _recipientlist,Object _callback,String _authmode,boolean _usehtml) throws Exception{
// Must come first: it runs class_globals, which would otherwise overwrite the values assigned
// below.
innerInitialize(_ba);
_host = _serveraddress;
_port = _portnumber;
_username = _user;
_password = _pass;
this._sslmode = _sslmode;
_eventtarget = _callback;
_senderaddress = _senderemail;
_recipients = _recipientlist;
_authtype = _authmode;
_htmlbody = _usehtml;
return "";
}
/**
 * Scans every field of every saved row, decoding each and comparing it exactly and
 * case-sensitively; an empty list gives false. The break leaves only the inner loop, so the scan
 * goes on through later rows, but the result is already true.
 */
public boolean  _issavedaddress(String _address) throws Exception{
anywheresoftware.b4a.BA.IterableList savedList;
int index;
int count;
String[] record;
boolean _match = false;
String _savedaddress = "";
_match = __c.False;
savedList = _savedaddresses;
index = 0;
count = savedList.getSize();
for (;index < count;index++){
record = (String[])(savedList.Get(index));
for (String _encoded : record) {
_savedaddress = _sharedmod._decodeaddress(_encoded);
if ((_savedaddress).equals(_address)) { 
_match = __c.True;
break;
 };
 }
 }
;
return _match;
}
/**
 * Deletes an address from the saved file when its image is clicked. The row is found by the list's
 * selected index. The list item is removed only if _removesavedaddress reports the address gone,
 * and the file is then rewritten.
 */
public String  _ivnode_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _ev) throws Exception{
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _thisone = null;
boolean _removed = false;
_thisone = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_removed = false;
_thisone.setObject((javafx.scene.layout.Pane)(_lvemailto.getItems().Get(_lvemailto.getSelectedIndex())));
if (__c.Not((_thisone.getTag()).equals(""))) { 
_removed = _removesavedaddress(BA.ObjectToString(_thisone.getTag()));
if (_removed==__c.True) { 
_lvemailto.getItems().RemoveAt(_lvemailto.getSelectedIndex());
_lvemailto.setSelectedIndex((int) (-1));
_email_closed();
 };
 };
return "";
}
public String  _lblnode_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _ev) throws Exception{
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _thisone = null;
_thisone = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_thisone.setObject((javafx.scene.layout.Pane)(_lvemailto.getItems().Get(_lvemailto.getSelectedIndex())));
if (__c.Not((_thisone.getTag()).equals(""))) { 
_txtemto.setText(_txtemto.getText()+" "+BA.ObjectToString(_thisone.getTag())+";");
 };
_lvemailto.setVisible(__c.False);
return "";
}
/**
 * Replaces _savedaddresses with the file contents and decodes every field of every row, dropping
 * those that decode to empty. It sorts the rest in ascending order and adds one list row per
 * address.
 */
public String  _loadsavedaddresses() throws Exception{
anywheresoftware.b4a.objects.StringUtils _autils = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _addresses = null;
anywheresoftware.b4a.BA.IterableList savedList;
int index;
int count;
String[] record;
String _savedaddress = "";
_autils = new anywheresoftware.b4a.objects.StringUtils();
_i = 0;
_savedaddress = "";
_addresses = new anywheresoftware.b4a.objects.collections.List();
_savedaddresses = _autils.LoadCSV(_main.baseDir,_savedfilename,BA.ObjectToChar(_csvdelimiter));
_addresses.Initialize();
savedList = _savedaddresses;
index = 0;
count = savedList.getSize();
for (;index < count;index++){
record = (String[])(savedList.Get(index));
for (String _encoded : record) {
_savedaddress = _sharedmod._decodeaddress(_encoded);
if (__c.Not((_savedaddress).equals(""))) { 
_addresses.Add((Object)(_savedaddress));};
 }
 }
;
_addresses.Sort(__c.True);
{
final int step9 = 1;
final int limit9 = (int) (_addresses.getSize()-1);
for (_i = (int) (0) ; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = ((int)(0 + _i + step9))) {
_lvemailto.getItems().Add(_buildnode(BA.ObjectToString(_addresses.Get(_i)),BA.ObjectToString(_addresses.Get(_i)),"cancel_48.png"));
 }
};
return "";
}
/**
 * Hides the list whenever it loses focus, which is how both the To button and a background click
 * close it.
 */
public String  _lvemailto_focuschanged(boolean _hasfocus) throws Exception{
if (__c.Not(_hasfocus)) { 
_lvemailto.setVisible(__c.False);};
return "";
}
public String  _lvemailto_selectedindexchanged(int _index) throws Exception{
return "";
}
/**
 * Removes every row holding the address in any field, then confirms with _issavedaddress. The
 * result is true only when no saved row still matches, including when the address was never saved.
 */
public boolean  _removesavedaddress(String _address) throws Exception{
int _i = 0;
String[] _record = null;
boolean _result = false;	// false if the address is still saved
String _savedaddress = "";
_result = __c.False;
for (_i = 0; _i < _savedaddresses.getSize(); _i++) {
_record = (String[])(_savedaddresses.Get(_i));
for (String _encoded : _record) {
_savedaddress = _sharedmod._decodeaddress(_encoded);
if ((_savedaddress).equals(_address)) { 
_savedaddresses.RemoveAt(_i);
// step back so the record that moved into this slot is checked too
_i = (int) (_i-1);
break;
 };
 }
 };
_result = __c.Not(_issavedaddress(_address));
return _result;
}
/**
 * Prepares and shows the compose window. Recipients from _initialize are joined as "a; b; " into
 * the To box, and attachment file names likewise into the attachment box. The SMTP client is
 * initialized with event name "SMTP" and the stored SSL and authentication settings. Saved
 * addresses are cleared and reloaded only when the file exists, so with no file the list starts
 * empty.
 */
public String  _openemailform(anywheresoftware.b4j.objects.Form _parentform,anywheresoftware.b4a.objects.collections.List _attachmentlist,String _subject,String _body) throws Exception{
String _toline = "";
int _i = 0;
String _attached = "";
_toline = "";
_attached = "";
_i = 0;
_ownerform = _parentform;
_attachments = _attachmentlist;
_emailform.Initialize(ba,"frmEmail",762d,497d);
_emailform.setResizable(__c.True);
// The control fields below are used only after the layout has been loaded here.
_emailform.getRootPane().LoadLayout(ba,"frmEmail");
_emailform.setIcon((javafx.scene.image.Image)(_jfx.LoadImage(__c.File.getDirAssets(),"SecureShareIcon.png").getObject()));
_emailform.SetOwner(_ownerform);
_apfrmemail.setStyle("-fx-background-color: RGB(202,212,225)");
_lvemailto.setVisible(__c.False);
_txtemfrom.setText(_senderaddress);
// An empty recipient or attachment list leaves its text box as the layout set it.
if (_recipients.getSize()!=0) { 
{
final int step11 = 1;
final int limit11 = (int) (_recipients.getSize()-1);
for (_i = (int) (0) ; (step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11); _i = ((int)(0 + _i + step11))) {
_toline = _toline+BA.ObjectToString(_recipients.Get(_i))+"; ";
 }
};
_txtemto.setText(_toline);
 };
_txtemsubject.setText(_subject);
_txtemmessage.setText(_body);
if (_attachments.getSize()!=0) { 
{
final int step17 = 1;
final int limit17 = (int) (_attachments.getSize()-1);
for (_i = (int) (0) ; (step17 > 0 && _i <= limit17) || (step17 < 0 && _i >= limit17); _i = ((int)(0 + _i + step17))) {
_attached = _attached+__c.File.GetName(BA.ObjectToString(_attachments.Get(_i)))+"; ";
 }
};
_txtemattached.setText(_attached);
 };
_smtpclient.Initialize(_host,_port,_username,_password,"SMTP");
switch (_sslmode) {
case 1: {
_smtpclient.setStartTLSMode(__c.True);
_smtpclient.setUseSSL(__c.False);
 break; }
case 2: {
_smtpclient.setStartTLSMode(__c.False);
_smtpclient.setUseSSL(__c.True);
 break; }
default: {
 break; }
}
;
switch (BA.switchObjectToInt(_authtype,"Plain","Login","Cram Md5")) {
case 0: {
_smtpclient.setAuthMethod(_smtpclient.AUTH_PLAIN);
 break; }
case 1: {
_smtpclient.setAuthMethod(_smtpclient.AUTH_LOGIN);
 break; }
case 2: {
_smtpclient.setAuthMethod(_smtpclient.AUTH_CRAM_MD5);
 break; }
}
;
_savedaddresses.Initialize();
if (__c.File.Exists(_main.baseDir,_savedfilename)) { 
_loadsavedaddresses();
 };
_emailform.Show();
return "";
}
/**
 * Reports the send result to MessageHandler on the callback object with four arguments: "Email",
 * the recipient line, the success flag and a reason. On failure the reason is the message of the
 * last exception. The recipient line comes from _recipients, which _btemsend_action set to the
 * parsed addresses.
 */
public String  _smtp_messagesent(boolean _success) throws Exception{
String _messageto = "";
int _i = 0;
String _message = "";
String _reason = "";
Object[] _callArgs = null;
_messageto = "";
_i = 0;
_message = "";
_reason = "";
{
final int step6 = 1;
final int limit6 = (int) (_recipients.getSize()-1);
for (_i = (int) (0) ; (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6))) {
_messageto = _messageto+BA.ObjectToString(_recipients.Get(_i))+"; ";
 }
};
_message = "Message sent to "+_messageto;
if (_success) { 
_reason = "Handed email to server successfully";}
else {
_reason = __c.LastException(ba).getMessage();};
_callArgs = new Object[]{(Object)("Email"),(Object)(_message),(Object)(_success),(Object)(_reason)};
__c.CallSubNew2(ba,_eventtarget,"MessageHandler",_callArgs);
return "";
}
/**
 * Gives the same report as _smtp_messagesent, but with "Email_Test" as the first argument so the
 * handler can tell test results apart.
 */
public String  _smtp_test_messagesent(boolean _success) throws Exception{
String _messageto = "";
int _i = 0;
String _message = "";
String _reason = "";
Object[] _callArgs = null;
_messageto = "";
_i = 0;
_message = "";
_reason = "";
{
final int step6 = 1;
final int limit6 = (int) (_recipients.getSize()-1);
for (_i = (int) (0) ; (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6))) {
_messageto = _messageto+BA.ObjectToString(_recipients.Get(_i))+"; ";
 }
};
_message = "Message sent to "+_messageto;
if (_success) { 
_reason = "Handed email to server successfully";}
else {
_reason = __c.LastException(ba).getMessage();};
_callArgs = new Object[]{(Object)("Email_Test"),(Object)(_message),(Object)(_success),(Object)(_reason)};
__c.CallSubNew2(ba,_eventtarget,"MessageHandler",_callArgs);
return "";
}

/**
 * Records the sender and returns SubNotFound for every sub name.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
