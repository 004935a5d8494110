package b4j.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper: starts the real program once per test JVM (data folder under a temporary user.home, the dmidecode
 * stand-in of stubs/bin on PATH), runs code on the JavaFX thread and answers the program's dialogs.
 */
final class AppHarness {
    static Path home;
    /** The status and key labels as the start left them (before any test changed them). */
    static String startStatus, startKeyUsed;

    interface FxAction {
        void run() throws Exception;
    }

    private AppHarness() {
    }

    /** Launches b4j.example.main (once) and waits for its main window. */
    static synchronized void start() throws Exception {
        // Launches only once per JVM, since Application.launch may be called only once.
        // synchronized keeps concurrent test classes from racing here.
        if (home != null) {
            return;
        }
        home = Files.createTempDirectory("secureshare-home");
        // Set before the launch so the program's data folder lands under the temporary home.
        System.setProperty("user.home", home.toString());
        Thread launcher = new Thread(() -> Application.launch(main.class), "launcher");
        // Daemon, because launch blocks until JavaFX exits. A daemon thread does not keep the test
        // JVM alive.
        launcher.setDaemon(true);
        launcher.start();
        // Waits until main has set its data folder and built the log list, which the helpers read.
        until(() -> main.baseDir != null && !main.baseDir.isEmpty() && main._lvmeshan != null
                && main._lvmeshan.IsInitialized());
        // the backup reminder would open a modal box 30 s after the start and hold up the tests' forms; the reminder's
        // own test raises its timer's event itself
        fx(() -> {
            main.notificationTimer.setEnabled(false);
            return null;
        });
        startStatus = fx(() -> main._lbstatus.getText());
        startKeyUsed = fx(() -> main._lbkeyused.getText());
    }

    /** The program's data folder. */
    static Path base() {
        return Path.of(main.baseDir);
    }

    /** Runs c on the JavaFX thread and waits for its result. */
    static <T> T fx(Callable<T> c) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        // Exceptions from c are passed to the caller. The 60 s limit fails the test instead of
        // hanging when the FX thread is held.
        Platform.runLater(() -> {
            try {
                f.complete(c.call());
            } catch (Throwable e) {
                f.completeExceptionally(e);
            }
        });
        return f.get(60, TimeUnit.SECONDS);
    }

    /** Runs a on the JavaFX thread without waiting (for subs that open modal dialogs); the future ends with it. */
    static CompletableFuture<Void> later(FxAction a) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        // The caller is not blocked. A modal dialog opened inside a keeps this future open until
        // the dialog closes, while fx() calls are still served.
        Platform.runLater(() -> {
            try {
                a.run();
                f.complete(null);
            } catch (Throwable e) {
                f.completeExceptionally(e);
            }
        });
        return f;
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for a showing window whose title (or, for a message box, its text) contains text. */
    static Stage window(String text) throws Exception {
        return find(s -> describe(s).contains(text));
    }

    /** Waits for a showing window that holds a view with fx:id id. */
    static Stage stageWith(String id) throws Exception {
        return find(s -> s.getScene().lookup("#" + id) != null);
    }

    /** Waits for a showing window that matches. */
    static Stage find(java.util.function.Predicate<Stage> matches) throws Exception {
        Stage[] found = new Stage[1];
        // Each poll reads the windows on the FX thread. The list is copied because windows open
        // and close while it is walked.
        until(() -> (found[0] = fx(() -> {
            for (Window w : new ArrayList<>(Window.getWindows())) {
                if (w instanceof Stage && w.isShowing() && w.getScene() != null && matches.test((Stage) w)) {
                    return (Stage) w;
                }
            }
            return null;
        })) != null);
        return found[0];
    }

    private static String describe(Stage s) {
        String t = String.valueOf(s.getTitle());
        // For a message box the root is a DialogPane, and its body text is added so window(text)
        // can match the message.
        if (s.getScene() != null && s.getScene().getRoot() instanceof DialogPane) {
            t += "\n" + ((DialogPane) s.getScene().getRoot()).getContentText();
        }
        return t;
    }

    /** Waits for a message box containing text, presses its button named button and returns the box's text. */
    static String answer(String text, String button) throws Exception {
        Stage s = window(text);
        return fx(() -> {
            DialogPane p = (DialogPane) s.getScene().getRoot();
            for (ButtonType t : p.getButtonTypes()) {
                // The button is matched by its exact text, for example "Close" or "OK".
                if (t.getText().equals(button)) {
                    ((Button) p.lookupButton(t)).fire();
                    return describe(s);
                }
            }
            throw new AssertionError("no button " + button + " in " + describe(s));
        });
    }

    /** The node with fx:id id in window w. */
    @SuppressWarnings("unchecked")
    static <T extends Node> T node(Stage w, String id) throws Exception {
        return fx(() -> (T) w.getScene().getRoot().lookup("#" + id));
    }

    /** The text of a label, button or text field of window w. */
    static String text(Stage w, String id) throws Exception {
        return fx(() -> {
            Node n = w.getScene().lookup("#" + id);
            return n instanceof Labeled ? ((Labeled) n).getText() : ((TextInputControl) n).getText();
        });
    }

    /** Types text into a text field of window w. */
    static void type(Stage w, String id, String text) throws Exception {
        fx(() -> {
            ((TextInputControl) w.getScene().lookup("#" + id)).setText(text);
            return null;
        });
    }

    /** Presses a button (or the main part of a split button) of window w; later, as the press may open modal boxes. */
    static CompletableFuture<Void> press(Stage w, String id) {
        return later(() -> ((ButtonBase) w.getScene().lookup("#" + id)).fire());
    }

    /** A real mouse click on a node (subs named _x_mouseclicked). */
    static void click(Node n) {
        // Fired straight at the node, so its handlers get it without a hit test or a pointer
        // position.
        n.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1, false, false,
                false, false, true, false, false, true, false, false, null));
    }

    /**
     * Makes a master key with keymgr's own master-key form (behind the licence check, which only guards the menu)
     * and returns its file name in Keys/Mstr.
     */
    static String makeMasterKey(String name, String passphrase) throws Exception {
        // A snapshot of the existing key files, so the new one can be found afterwards.
        java.util.Set<String> before = new java.util.HashSet<>(java.util.Arrays.asList(base().resolve("Keys/Mstr").toFile().list()));
        keymgr k = new keymgr();
        CompletableFuture<Void> done = later(() -> {
            k._initialize(main.ba, main.mainForm, main.keyLibrary);
            k._showmasterkeyform(main.getObject());
        });
        Stage form = window("Master Key");
        fx(() -> {
            ((TextField) form.getScene().lookup("#txtMKName")).setText(name);
            ((TextField) form.getScene().lookup("#txtMKey")).setText(passphrase);
            return null;
        });
        // Sent later, because the click opens the modal success box that answer() then closes.
        later(() -> click(form.getScene().lookup("#btMKGenerateKey")));
        answer("Master key was created successfully!", "OK");
        done.get(60, TimeUnit.SECONDS);
        for (String f : base().resolve("Keys/Mstr").toFile().list()) {
            if (!before.contains(f)) {
                return f;
            }
        }
        throw new AssertionError("no master key written");
    }

    /** The rows the program added to the main window's log list: action | file | result message, one per line. */
    static String logRows() throws Exception {
        return fx(() -> {
            StringBuilder sb = new StringBuilder();
            // Each row is a Pane. Labels give their text, and icons give their tooltip text.
            for (Object row : main._lvmeshan.getObject().getItems()) {
                for (Node n : ((Pane) row).getChildren()) {
                    // This is the property key under which Tooltip.install keeps a node's tooltip.
                    Object tip = n.getProperties().get("javafx.scene.control.Tooltip");
                    if (n instanceof Labeled) {
                        sb.append(((Labeled) n).getText()).append(" | ");
                    } else if (tip instanceof Tooltip) {
                        sb.append(((Tooltip) tip).getText()).append(" | ");
                    }
                }
                sb.append('\n');
            }
            return sb.toString();
        });
    }
}
