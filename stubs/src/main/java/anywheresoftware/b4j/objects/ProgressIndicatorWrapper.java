// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.ProgressIndicatorWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;

/**
 * No members here, unlike B4J's ProgressIndicator and ProgressBar, which have a Progress property.
 */
public class ProgressIndicatorWrapper extends NodeWrapper<ProgressIndicator> {

    public static class ProgressBarWrapper extends NodeWrapper<ProgressBar> {
    }
}
