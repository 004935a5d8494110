/*
 * Sets up the static runtime context for this code module when the class loads, and
 * `_process_globals` later fills the shared JavaFX helper, form and progress-bar fields.
 */
package b4j.example;

import anywheresoftware.b4a.BA;

public class clslargefileencr{
	/**
	 * The single shared instance whose static fields `_process_globals` assigns, so every caller
	 * sees the same form and progress bar.
	 */
	public static clslargefileencr mostCurrent = new clslargefileencr();
	
    public static BA ba;
	static {
		ba = new anywheresoftware.b4j.objects.FxBA("b4j.example", "b4j.example.clslargefileencr", null);
		ba.loadHtSubs(clslargefileencr.class);
        // The SHELL and CREATE events are raised only when the runtime context is the shell
        // variant; otherwise the class just loads its sub table.
        if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.clslargefileencr", ba);
        }
	}

    public static Class<?> getObject() {
		return clslargefileencr.class;
	}

public static anywheresoftware.b4a.keywords.Common __c;
public static anywheresoftware.b4j.objects.JFX jfx;
public static anywheresoftware.b4j.objects.Form mainForm;
public static anywheresoftware.b4j.objects.ProgressIndicatorWrapper.ProgressBarWrapper progressBar;
public static b4j.example.dateutils _dateutils = null;
public static b4j.example.main _main = null;
public static b4j.example.sharedmod _sharedmod = null;
/**
 * Replaces any existing form and progress bar with new, uninitialized wrappers, so it should run
 * once before they are used.
 */
public static String _process_globals() throws Exception{
clslargefileencr.mostCurrent.jfx = new anywheresoftware.b4j.objects.JFX();
clslargefileencr.mostCurrent.mainForm = new anywheresoftware.b4j.objects.Form();
clslargefileencr.mostCurrent.progressBar = new anywheresoftware.b4j.objects.ProgressIndicatorWrapper.ProgressBarWrapper();
return "";
}
}
