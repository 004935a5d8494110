/*
 * Keeps key/value settings in files in the application folder, using the file name held in _fname
 * unless a caller names another. _initialize sets up the runtime context and runs class_globals,
 * which creates the map and sets the file name. It then replaces that map with the contents of the
 * loaded file. The get, put, remove and save helpers take the map and file name as parameters, so
 * they act on whatever map a caller passes, not necessarily on the field.
 */
package b4j.example;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class clsconfiglib_old extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances and filled by reflection only when the first instance initializes.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.clsconfiglib_old", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;

        }
        // class_globals runs either by reflection in shell mode or as a raised event, and it sets
        // _settings and _fname before _initialize uses them.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4j.example.clsconfiglib_old.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4a.objects.collections.Map _settings = null;
public String _fname = "";
public b4j.example.dateutils _dateutils = null;
public b4j.example.main _main = null;
public b4j.example.clslargefileencr _clslargefileencr = null;
public b4j.example.sharedmod _sharedmod = null;
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_settings = new anywheresoftware.b4a.objects.collections.Map();
_fname = "MasterKey.ini";
return "";
}
/**
 * Deletes the named file in the application folder and ignores whether the delete succeeded.
 */
public String  _deletefile(String _name) throws Exception{
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirApp(),_name);
return "";
}
/**
 * The _settings parameter shadows the field, so only the map passed in is changed.
 */
public String  _removesetting(anywheresoftware.b4a.objects.collections.Map _settings,String _key) throws Exception{
_settings.Remove((Object)(_key));
return "";
}
// Returns the value of the last entry whose key matches, or the default value.
public Object  _getsetting(anywheresoftware.b4a.objects.collections.Map _settings,String _key,Object _defaultvalue) throws Exception{
Object _retrieveditem = null;
_retrieveditem = new Object();
_retrieveditem = _defaultvalue;
{
final int step3 = 1;
// An empty map gives a limit of -1, so the loop is skipped and the default is returned; with 2
// entries, i runs from 0 to 1.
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
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Initializes the map that class_globals just created, and the next line replaces it with the
// loaded one.
_settings.Initialize();
_settings = _loadsettings(_fname);
return "";
}
public String  _putsetting(anywheresoftware.b4a.objects.collections.Map _settings,String _key,Object _value) throws Exception{
_settings.Put((Object)(_key),_value);
return "";
}
// Reads the named file from the app folder, or creates an empty one when it does not exist yet.
public anywheresoftware.b4a.objects.collections.Map  _loadsettings(String _name) throws Exception{
anywheresoftware.b4a.objects.collections.Map _retrievedsettings = null;
_retrievedsettings = new anywheresoftware.b4a.objects.collections.Map();
_retrievedsettings.Initialize();
// Like the other file operations, this resolves the name against the application folder, not a
// folder the caller passes.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),_name)) { 
_retrievedsettings = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirApp(),_name);}
else {
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirApp(),_name,(anywheresoftware.b4a.objects.collections.Map)(_retrievedsettings));};
if (true) return _retrievedsettings;
return null;
}
public String  _savesettings(anywheresoftware.b4a.objects.collections.Map _settings,String _name) throws Exception{
// Writes the whole passed map, replacing the file's previous contents.
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirApp(),_name,(anywheresoftware.b4a.objects.collections.Map)(_settings));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
