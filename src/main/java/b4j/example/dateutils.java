package b4j.example;

import anywheresoftware.b4a.BA;

public class dateutils{
	public static dateutils mostCurrent = new dateutils();
	
    public static BA ba;
	static {
		ba = new anywheresoftware.b4j.objects.FxBA("b4j.example", "b4j.example.dateutils", null);
		ba.loadHtSubs(dateutils.class);
        // Runs only under the shell runtime, where the module raises its own SHELL and CREATE
        // events.
        if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.dateutils", ba);
        }
	}

    public static Class<?> getObject() {
		return dateutils.class;
	}

public static anywheresoftware.b4a.keywords.Common __c = null;
// the Period type of B4X DateUtils (only the days are used here)
public static class _period{
public boolean IsInitialized;
public int Days;
public void Initialize() {
IsInitialized = true;
Days = 0;
}
}
public static String _process_globals() throws Exception{
return "";
}
// Whole days between two tick values (ms since the epoch), counted in the local calendar.
public static b4j.example.dateutils._period  _periodbetweenindays(long _start,long _end) {
b4j.example.dateutils._period _p = null;
java.time.ZoneId _zone = null;
_p = new b4j.example.dateutils._period();
_p.Initialize();
_zone = java.time.ZoneId.systemDefault();
// Counts whole days and drops the remainder. For example, 10:00 on one day to 09:00 the next day
// gives 0. The result is negative when end is before start.
_p.Days = (int) (java.time.temporal.ChronoUnit.DAYS.between(java.time.Instant.ofEpochMilli(_start).atZone(_zone),java.time.Instant.ofEpochMilli(_end).atZone(_zone)));
if (true) return _p;
return null;
}
}
