// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.JFX), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.streams.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javafx.application.Platform;
import javafx.scene.Cursor;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

/**
 * Helpers of a JavaFX program: colours, cursors, message boxes, images, fonts, opening documents.
 * Message boxes are JavaFX Alerts (modal; their window is a Stage listed in Window.getWindows(), whose scene root is
 * the DialogPane holding one Button per answer).
 */
public class JFX {
    public static final String MSGBOX_INFORMATION = "INFORMATION";
    public static final String MSGBOX_WARNING = "WARNING";
    public static final String MSGBOX_ERROR = "ERROR";
    public static final String MSGBOX_CONFIRMATION = "CONFIRMATION";

    public static final ColorConstants Colors = new ColorConstants();
    public static final CursorConstants Cursors = new CursorConstants();
    public static final DialogResponse DialogResponse = new DialogResponse();

    /** The colours this program uses. */
    public static class ColorConstants {
        /**
         * Only these six colours, unlike B4J's fx.Colors, which also has others such as White and
         * Transparent, and the RGB and ARGB functions.
         */
        public final Paint Black = Color.BLACK;
        public final Paint Blue = Color.BLUE;
        public final Paint DarkGray = Color.DARKGRAY;
        public final Paint Gray = Color.GRAY;
        public final Paint LightGray = Color.LIGHTGRAY;
        public final Paint Red = Color.RED;

        ColorConstants() {
        }
    }

    /** The mouse cursors this program uses. */
    public static class CursorConstants {
        /**
         * Only HAND, unlike B4J's fx.Cursors, which also has others such as DEFAULT and WAIT.
         */
        public final Cursor HAND = Cursor.HAND;

        CursorConstants() {
        }
    }

    /** A modal message box with an OK button. */
    public static void Msgbox(Form owner, String message, String title) {
        Msgbox2(owner, message, title, "OK", "", "", null);
    }

    /**
     * A modal message box with up to three buttons (empty text = no button). Returns DialogResponse.POSITIVE for the
     * first button, CANCEL for the second, NEGATIVE for the third; closing the box otherwise gives CANCEL (or
     * POSITIVE when the first button is the only one). icon: one of the MSGBOX_ kinds or null.
     */
    public static int Msgbox2(Form owner, Object message, String title, String positive, String cancel,
            String negative, Object icon) {
        return onFxThread(() -> {
            ArrayList<ButtonType> buttons = new ArrayList<>();
            ButtonType bPositive = add(buttons, positive, ButtonData.OK_DONE);
            add(buttons, cancel, ButtonData.CANCEL_CLOSE);
            ButtonType bNegative = add(buttons, negative, ButtonData.NO);
            Alert.AlertType type = Alert.AlertType.NONE;
            if (icon != null) {
                try {
                    type = Alert.AlertType.valueOf(String.valueOf(icon).toUpperCase(java.util.Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    // not a MSGBOX_ kind: no icon
                }
            }
            Alert alert = new Alert(type, String.valueOf(message), buttons.toArray(new ButtonType[0]));
            alert.setTitle(title);
            alert.setHeaderText(null);
            alert.setResizable(true);
            if (owner != null && owner.stage != null) {
                alert.initOwner(owner.stage);
            }
            ButtonType result = alert.showAndWait().orElse(null);
            if (result == null) {
                return buttons.size() == 1 && bPositive != null ? DialogResponse.POSITIVE : DialogResponse.CANCEL;
            }
            if (result == bPositive) {
                return DialogResponse.POSITIVE;
            }
            if (result == bNegative) {
                return DialogResponse.NEGATIVE;
            }
            return DialogResponse.CANCEL;
        });
    }

    private static ButtonType add(ArrayList<ButtonType> buttons, String text, ButtonData data) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        ButtonType b = new ButtonType(text, data);
        buttons.add(b);
        return b;
    }

    /** Runs the code on the FX thread (directly when already there) and returns its result. */
    private static <R> R onFxThread(Callable<R> code) {
        try {
            if (Platform.isFxApplicationThread()) {
                return code.call();
            }
            FutureTask<R> task = new FutureTask<>(code);
            Platform.runLater(task);
            return task.get();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Loads an image from dir/file (dir may be File.getDirAssets()). */
    public static ImageViewWrapper.ImageWrapper LoadImage(String dir, String file) throws java.io.IOException {
        try (InputStream in = File.OpenInput(dir, file).getObject()) {
            return wrap(new Image(in));
        }
    }

    /** Loads an image scaled to fit width x height (ratio kept). */
    public static ImageViewWrapper.ImageWrapper LoadImageSample(String dir, String file, double width, double height)
            throws java.io.IOException {
        try (InputStream in = File.OpenInput(dir, file).getObject()) {
            return wrap(new Image(in, width, height, true, true));
        }
    }

    private static ImageViewWrapper.ImageWrapper wrap(Image image) {
        if (image.isError()) {
            throw new IllegalArgumentException("Not an image", image.getException());
        }
        ImageViewWrapper.ImageWrapper w = new ImageViewWrapper.ImageWrapper();
        w.setObject(image);
        return w;
    }

    public static Font CreateFont(String family, double size, boolean bold, boolean italic) {
        return Font.font(family, bold ? FontWeight.BOLD : FontWeight.NORMAL,
                italic ? FontPosture.ITALIC : FontPosture.REGULAR, size);
    }

    /** Opens a URL or file in the desktop's program for it (the application's HostServices). */
    public static void ShowExternalDocument(String uri) {
        if (FxBA.application == null) {
            throw new IllegalStateException("FxBA.application is not set");
        }
        FxBA.application.getHostServices().showDocument(uri);
    }
}
