/*
 * Builds directory paths and timestamped names for stored files, creating directories on demand.
 * The naming methods set the shared date format before formatting the current time, so each one
 * controls its own digits.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.util.HashMap;

public class clspathstorage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4j.objects.FxBA("b4j.example", "b4j.example.clspathstorage", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", b4j.example.clspathstorage.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }


public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
/**
 * Returns True only if `_dirpath` is a directory after the attempt; a failed creation yields
 * False.
 */
public boolean  _ensuredirectory(String _dirpath) throws Exception{
boolean _resp = false;
_resp = __c.False;
 // creates the directory if missing, then reports whether it exists
if (__c.File.IsDirectory(_dirpath,"")==__c.False) { 
// Creates only the last path segment inside its parent, for example `MakeDir("/data", "keys")` for
// "/data/keys", so the parent must already exist.
__c.File.MakeDir(__c.File.GetFileParent(_dirpath),__c.File.GetName(_dirpath));
 };
if (__c.File.IsDirectory(_dirpath,"")==__c.True) { 
_resp = __c.True;
 };
if (true) return _resp;
return false;
}
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
/**
 * Builds 14 digits of the current time (yyyyMMddHHmmss), then "T" for a message or "F" otherwise,
 * then `_suffix`; for example, a message with suffix ".enc" gives the 14 digits followed by
 * "T.enc".
 */
public String  _maketimestampedname(String _suffix,boolean _ismessage) throws Exception{
String _stampedname = "";
String _typeletter = "";
_stampedname = "";
_typeletter = "T";
if (_ismessage==__c.False) { 
_typeletter = "F";
 };
// Changes the shared date format, which stays in effect for later `DateTime.Date` calls elsewhere.
__c.DateTime.setDateFormat("yyyyMMddHHmmss");
_stampedname = __c.DateTime.Date(__c.DateTime.getNow())+_typeletter+_suffix;
if (true) return _stampedname;
return "";
}
/**
 * Appends the current time as six digits (HHmmss) when `_datesonly` is False, or as eight date
 * digits (yyyyMMdd) when it is True, then adds the path separator.
 */
public String  _makedatedname(String _basepath,boolean _datesonly) throws Exception{
String _path = "";
_path = "";
if (_datesonly==__c.False) { 
__c.DateTime.setDateFormat("HHmmss");
// Because of the trailing separator, the result can be used directly as a base for another name.
_path = _basepath+__c.DateTime.Date(__c.DateTime.getNow())+_sharedmod.pathSep();
 }else {
__c.DateTime.setDateFormat("yyyyMMdd");
_path = _basepath+__c.DateTime.Date(__c.DateTime.getNow())+_sharedmod.pathSep();
 };
if (true) return _path;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
