/*
 * Keeps key/value settings in an in-memory map backed by one file in a folder the caller chooses.
 * _initialize must run first: it sets up the runtime context, resets the fields through
 * class_globals, stores the folder and file name, and then loads the file or creates it. Reads and
 * writes of single settings touch only the map. saveSettings writes the whole map back to the
 * file, and _deletefile removes the file without touching the map.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class clsconfiglib extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance: the first instance builds the sub table by reflection, and later
     * instances reuse it instead of loading it again.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.clsconfiglib", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;

        }
        // In shell mode class_globals is invoked by reflection; otherwise it is raised as an
        // event. Either way the fields below are reset.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4j.example.clsconfiglib.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4a.objects.collections.Map _settings = null;
public String _fpath = "";
public String _fname = "";
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_settings = new anywheresoftware.b4a.objects.collections.Map();
_fpath = "";
_fname = "";
return "";
}
public int  getEntryCount() throws Exception{
// Counts the entries in the in-memory map, which can differ from the file until saveSettings runs.
if (true) return _settings.getSize();
return 0;
}
public String  _removesetting(String _key) throws Exception{
_settings.Remove((Object)(_key));
return "";
}
public boolean  _deletefile() throws Exception{
// Returns the runtime's delete result. The in-memory map stays as it is, so a later saveSettings
// writes the file again.
if (true) return anywheresoftware.b4a.keywords.Common.File.Delete(_fpath,_fname);
return false;
}
public boolean  hasSetting(String _key) throws Exception{
boolean _found = false;
_found = anywheresoftware.b4a.keywords.Common.False;
if (_settings.ContainsKey((Object)(_key))) { 
_found = anywheresoftware.b4a.keywords.Common.True;};
if (true) return _found;
return false;
}
// Returns the value of the last entry whose key matches, or the default value.
public Object  getSetting(String _key,Object _defaultvalue) throws Exception{
Object _retrieveditem = null;
_retrieveditem = _defaultvalue;
{
final int step3 = 1;
// With an empty map the limit is -1 and the loop never runs, so the default is returned; with 3
// entries, i runs from 0 to 2.
final int limit4 = (int) (_settings.getSize()-1);
for (int i = (int) (0); (step3 > 0 && i <= limit4) || (step3 < 0 && i >= limit4); i = ((int)(0 + i + step3)) ) {
if ((_settings.GetKeyAt((int) (i))).equals((Object)(_key))) { 
_retrieveditem = _settings.GetValueAt((int) (i));
 };
 }
};
if (true) return _retrieveditem;
return null;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _userfolderpath,String _fname) throws Exception{
// This call must come first, because class_globals blanks _fpath and _fname; values assigned
// before it would be lost.
innerInitialize(_ba);
_fpath = _userfolderpath;
this._fname = _fname;
_settings = _loadsettings();
return "";
}
public String  putSetting(String _key,Object _value) throws Exception{
// Replaces any existing value for the key; the change reaches disk only when saveSettings runs.
_settings.Put((Object)(_key),_value);
return "";
}
// Reads the settings file, or creates an empty one when it does not exist yet.
public anywheresoftware.b4a.objects.collections.Map  _loadsettings() throws Exception{
anywheresoftware.b4a.objects.collections.Map _retrievedsettings = null;
_retrievedsettings = new anywheresoftware.b4a.objects.collections.Map();
_retrievedsettings.Initialize();
if (anywheresoftware.b4a.keywords.Common.File.Exists(_fpath,_fname)) { 
_retrievedsettings = anywheresoftware.b4a.keywords.Common.File.ReadMap(_fpath,_fname);}
else {
// Writing the empty map here means the file exists after the first load, even if no setting is
// ever saved.
anywheresoftware.b4a.keywords.Common.File.WriteMap(_fpath,_fname,_retrievedsettings);};
if (true) return _retrievedsettings;
return null;
}
public String  saveSettings() throws Exception{
anywheresoftware.b4a.keywords.Common.File.WriteMap(_fpath,_fname,_settings);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
