// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.FxBA), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

/** The BA of a JavaFX program. {@link #application} is the running Application (main sets it in start). */
public class FxBA extends BA {
    public static javafx.application.Application application;

    public FxBA(String packageName, String className, Object eventsTarget) {
        super(packageName, className, eventsTarget);
    }
}
