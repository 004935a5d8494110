// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.objects.Timer), written from this program's calls.
// Raises <eventName>_tick on the JavaFX thread every interval while enabled (a JavaFX Timeline).
package anywheresoftware.b4a.objects;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.util.Duration;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String tickEvent;
    private long interval;
    private boolean enabled;
    private Timeline timeline;

    /** Prepares the timer (disabled); an empty eventName raises nothing. */
    public void Initialize(BA ba, String eventName, long intervalMs) {
        setEnabled(false);
        this.ba = ba;
        this.tickEvent = eventName.isEmpty() ? null : eventName.toLowerCase() + "_tick";
        this.interval = intervalMs;
    }

    public void setEnabled(boolean enabled) {
        if (enabled == this.enabled) return;
        this.enabled = enabled;
        if (ba == null) return;
        if (Platform.isFxApplicationThread()) apply();
        else BA.runLaterOnFx(this::apply);
    }

    // on the FX thread: starts or stops the Timeline to match the enabled flag
    private void apply() {
        if (timeline != null) {
            timeline.stop();
            timeline = null;
        }
        if (!enabled || interval <= 0) return;
        timeline = new Timeline(new KeyFrame(Duration.millis(interval), e -> {
            // raised after the animation pulse: a tick may open a modal dialog
            if (enabled && tickEvent != null) BA.runLaterOnFx(() -> ba.raiseEvent(this, tickEvent));
        }));
        timeline.setCycleCount(Animation.INDEFINITE);
        timeline.play();
    }
}
