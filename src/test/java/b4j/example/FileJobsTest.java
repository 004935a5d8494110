/*
 * Runs the real program's file and message jobs end to end through AppHarness, calling main's subs
 * on the JavaFX thread the way its icons, choosers and drops would. One master key is made for the
 * whole class. Each test selects a key, starts a job, waits for its row in main's log list, then
 * compares bytes or answers the message boxes. Before each test GENencp140, EMEnableOption and
 * EnableFTP are saved and set to "false"; after it they are restored and every path listed in made
 * is deleted. titlesShown collects the titles of the windows opened from start on, for the
 * progress-window checks.
 */
package b4j.example;

import static b4j.example.AppHarness.answer;
import static b4j.example.AppHarness.fx;
import static b4j.example.AppHarness.text;
import static b4j.example.AppHarness.press;
import static b4j.example.AppHarness.later;
import static b4j.example.AppHarness.logRows;
import static b4j.example.AppHarness.until;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.TKClipboard;
import com.sun.javafx.tk.Toolkit;

import anywheresoftware.b4j.objects.ImageViewWrapper;
import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.stage.Stage;
import javafx.stage.Window;

/** The file and message jobs: encrypt / decrypt (F and L formats), messages, drops, size limit, About. */
class FileJobsTest {
    static final String KN = "FilesJobKey";
    static String mk;   // the master key file (Keys/Mstr), MK<id>.mke
    static String id;   // its key id
    static Path src;    // this test's own plain files
    static final List<Path> made = new ArrayList<>();
    /**
     * Written by the listener on the JavaFX thread while the test thread reads and clears it.
     */
    static final List<String> titlesShown = new CopyOnWriteArrayList<>();   // titles of the windows opened

    @BeforeAll
    static void start() throws Exception {
        AppHarness.start();
        mk = AppHarness.makeMasterKey(KN, "files-pass-1");
        // The master key file is named MK<id>.mke, so "MK42.mke", for example, gives the id "42".
        id = mk.substring(2, mk.indexOf('.'));
        src = Files.createDirectories(AppHarness.home.resolve("files-src"));
        // The window list changes on the JavaFX thread, so the listener is added there, and get()
        // waits until it is in place.
        later(() -> Window.getWindows().addListener((ListChangeListener<Window>) c -> {
            while (c.next()) {
                // Windows that are not a Stage are recorded with an empty title.
                c.getAddedSubList().forEach(w -> titlesShown.add(w instanceof Stage ? ((Stage) w).getTitle() : ""));
            }
        })).get();
    }

    static final String[] SETTINGS = {"GENencp140", "EMEnableOption", "EnableFTP"};
    /**
     * One array per test instance; a missing setting is read as "false" and is therefore restored
     * as "false".
     */
    final Object[] kept = new Object[SETTINGS.length];

    /** Each test starts with the block format and no sharing; the settings are given back after it. */
    @BeforeEach
    void settings() throws Exception {
        for (int i = 0; i < SETTINGS.length; i++) {
            String k = SETTINGS[i];
            kept[i] = fx(() -> main.configLib.getSetting(k, "false"));
            // With all three set to "false", a test starts in the L format with sharing off; tests
            // that need F or sharing set it themselves.
            setting(k, "false");
        }
    }

    @AfterEach
    void cleanUp() throws Exception {
        for (Path p : made) {
            // deleteIfExists is used because some registered paths, such as the expected output of
            // a refused decryption, are never written.
            Files.deleteIfExists(p);
        }
        made.clear();
        for (int i = 0; i < SETTINGS.length; i++) {
            setting(SETTINGS[i], String.valueOf(kept[i]));
        }
    }

    // ---- helpers --------------------------------------------------------------------------------------------

    static Path base(String rel) {
        return AppHarness.base().resolve(rel);
    }

    static void setting(String key, String value) throws Exception {
        fx(() -> main.configLib.putSetting(key, value));
    }

    /** Hands a key to main the way the Key Manager's OK does (key name, company, key file name). */
    static void select(String dir, String file) throws Exception {
        fx(() -> {
            keymgr k = new keymgr();
            k._initialize(main.ba, main.mainForm, main.keyLibrary);
            // The key record is read with keymgr, and its kn and cn fields are passed with the
            // file name as one Object array.
            String rec = k._readdefaultencryptedfile(dir, file);
            return main._asigncompanyselect(new Object[] {k._getfieldvalue("kn", rec), k._getfieldvalue("cn", rec), file});
        });
    }

    static void selectMaster() throws Exception {
        select(main._backupbasename, mk);
    }

    static Path plain(String name, int size) throws Exception {
        byte[] b = new byte[size];
        // Seeded with the size, so a given size always yields the same bytes.
        new Random(size).nextBytes(b);
        return made(Files.write(src.resolve(name), b));
    }

    static Path made(Path p) {
        made.add(p);
        return p;
    }

    /** Where a file encrypted with the selected key lands: Encrypted/Files/<company>/<key name>/<prefix><id>_<name><type>. */
    static Path encrypted(String prefix, Path plain, String type) {
        // Only builds the path and registers it for deletion; it does not check that the file
        // exists. With the prefix "MMK", the id "42", the file a.txt and the type "L", the name is
        // MMK42_a.txtL followed by main.encryptedExtension.
        return made(Path.of(main.encryptedFileDir, main.selectedCompanyName, main.selectedKeyName,
                prefix + id + "_" + plain.getFileName() + type + main.encryptedExtension));
    }

    static void waitRow(String row) throws Exception {
        // Matches a substring, so a row prefix ending in " | " also matches when the result text
        // varies; gives up with an AssertionError after 60 s.
        until(() -> {
            try {
                return logRows().contains(row);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** What the encrypt icon's click does with the file chosen in its (native) chooser, then hands it on. */
    static void encryptChosen(Path p) throws Exception {
        fx(() -> {
            // Sets main's pending list and batch counts as for a single chosen file before
            // _selectandencrypt gets the path.
            main.pendingFiles.Initialize();
            main.batchFileCount = 1;
            main.batchResultCount = 1;
            return main._selectandencrypt(p.toString());
        });
    }

    /** Decrypts through main._processfile (what the decrypt icon's chooser feeds) and compares with the original. */
    static void decryptAndCompare(Path enc, Path plain) throws Exception {
        Path out = made(base("Decrypted").resolve(plain.getFileName()));
        // Removed first, so the comparison reads this run's output only.
        Files.deleteIfExists(out);
        fx(() -> main._processfile(enc.toString()));
        // The output is read only after the success row appears.
        waitRow("File Decrypted | " + enc.getFileName() + " | Decryption Good");
        assertArrayEquals(Files.readAllBytes(plain), Files.readAllBytes(out));
    }

    /** A real drop of files on one of the main window's icons (the drag-over first, as a user's drag does). */
    static void drop(ImageViewWrapper icon, Path... files) throws Exception {
        fx(() -> {
            // The proxy sends every clipboard call to a local clipboard except getTransferModes,
            // which answers COPY and MOVE as a user's drag offers, so the DragOver handling can
            // accept COPY_OR_MOVE.
            TKClipboard local = Toolkit.getToolkit().createLocalClipboard();   // a drag offers copy or move
            Dragboard db = DragboardHelper.createDragboard((TKClipboard) Proxy.newProxyInstance(TKClipboard.class.getClassLoader(),
                    new Class<?>[] {TKClipboard.class}, (o, m, a) -> m.getName().equals("getTransferModes")
                            ? EnumSet.of(TransferMode.COPY, TransferMode.MOVE) : m.invoke(local, a)));
            ClipboardContent c = new ClipboardContent();
            c.putFiles(Arrays.stream(files).map(Path::toFile).collect(Collectors.toList()));
            db.setContent(c);
            Node n = icon.getObject();
            // DRAG_OVER comes first, then DRAG_DROPPED, on the same node with the same dragboard;
            // both are fired synchronously inside this fx call.
            for (var type : List.of(DragEvent.DRAG_OVER, DragEvent.DRAG_DROPPED)) {
                Event.fireEvent(n, new DragEvent(n, n, type, db, 5, 5, 5, 5, TransferMode.COPY, null, n, null));
            }
            return null;
        });
    }

    /** The showing window that has a view with fx:id id (holding text, when text is not null). */
    static Stage stageWith(String id, String text) throws Exception {
        return AppHarness.find(s -> {
            Node n = s.getScene().lookup("#" + id);
            // A null text matches any window with that view; otherwise the view must be a text
            // input control.
            return n != null && (text == null || ((TextInputControl) n).getText().contains(text));
        });
    }

    static List<Path> messagesOf(String prefix) throws Exception {
        // Walks every folder below Encrypted/Messages, not just the top one.
        try (Stream<Path> s = Files.walk(base("Encrypted/Messages"))) {
            return s.filter(p -> p.getFileName().toString().startsWith(prefix)).collect(Collectors.toList());
        }
    }

    // ---- the jobs -------------------------------------------------------------------------------------------

    @Test
    void fileEncryptsAndDecryptsBackInBothFormats() throws Exception {
        selectMaster();
        assertEquals(KN + " - MK", fx(() -> main._lbkeyused.getText()));
        for (String type : new String[] {"F", "L"}) {
            // GENencp140 "true" selects F and "false" selects L; the F file is 150,000 bytes and
            // the L file 2,500,000.
            setting("GENencp140", type.equals("F") ? "true" : "false");
            Path p = plain("fj-round" + type + ".bin", type.equals("F") ? 150_000 : 2_500_000);
            encryptChosen(p);
            // Made with the master key, the encrypted name starts with MMK followed by the key id.
            Path enc = encrypted("MMK", p, type);
            waitRow("File Encrypted | " + p.getFileName() + " | Encryption Good");
            assertTrue(Files.exists(enc), enc.toString());
            assertFalse(Arrays.equals(Files.readAllBytes(p), Files.readAllBytes(enc)));
            decryptAndCompare(enc, p);
        }
    }

    @Test
    void messageEncryptsToFileAndDecryptsIntoTheMessageWindow() throws Exception {
        selectMaster();
        String msg = "Meet at nine, files job " + System.nanoTime();
        // The click sub is called directly with a null event.
        fx(() -> main._immesenc_mouseclicked(null));
        Stage compose = AppHarness.window("Encrypted Message");
        assertEquals(KN + " - MK", text(compose, "txtCompany"));
        fx(() -> {
            ((TextInputControl) compose.getScene().lookup("#txtImpute")).setText(msg);
            return null;
        });
        // The message files already present are removed from the later list, so only the one new
        // file remains.
        List<Path> before = messagesOf("MMK" + id + "_");
        press(compose, "mbMesSendTo").get(60, TimeUnit.SECONDS);
        // Sending closes the compose window.
        assertFalse(fx(compose::isShowing));
        List<Path> now = messagesOf("MMK" + id + "_");
        now.removeAll(before);
        assertEquals(1, now.size());
        Path enc = made(now.get(0));
        String name = enc.getFileName().toString();
        // A message file ends with the type letter T before the encrypted extension.
        assertTrue(name.endsWith("T" + main.encryptedExtension), name);
        waitRow("Message Encrypted | " + name + " | ");
        waitRow("Saved To File | " + name + " | ");

        // Called through later because opening the message shows a window; the wait ends when
        // _processfile returns.
        later(() -> main._processfile(enc.toString())).get(60, TimeUnit.SECONDS);
        Stage shown = stageWith("txtImpute", msg);
        assertTrue(text(shown, "txtImpute").startsWith(msg));
        // The decrypted window names the key with " - MMK", while the selection label showed " -
        // MK".
        assertEquals(KN + " - MMK", text(shown, "txtCompany"));
        waitRow("Message Decrypted | MMK" + id + " | Decryption Good");
        press(shown, "btMesCancel").get(60, TimeUnit.SECONDS);
    }

    @Test
    void droppingTwoFilesOnEachIconHandlesBothWithTheProgressWindow() throws Exception {
        selectMaster();
        Path a = plain("fj-dropA.txt", 40_000);
        Path b = plain("fj-dropB.txt", 70_000);
        // Cleared so that only the windows opened by this drop are checked.
        titlesShown.clear();
        drop(main._imfileenc, a, b);
        waitRow("File Encrypted | fj-dropA.txt | Encryption Good");
        waitRow("File Encrypted | fj-dropB.txt | Encryption Good");
        // The progress window is closed after the batch, which clears _formready.
        until(() -> !main.progressBar._formready);
        assertTrue(titlesShown.contains("Encrypting File(s):"), titlesShown.toString());
        Path ea = encrypted("MMK", a, "L");
        Path eb = encrypted("MMK", b, "L");

        titlesShown.clear();
        Path oa = made(base("Decrypted").resolve("fj-dropA.txt"));
        Path ob = made(base("Decrypted").resolve("fj-dropB.txt"));
        drop(main._imdecrypt, ea, eb);
        waitRow("File Decrypted | " + ea.getFileName() + " | Decryption Good");
        waitRow("File Decrypted | " + eb.getFileName() + " | Decryption Good");
        // Encryption and decryption each open the progress window with their own title.
        assertTrue(titlesShown.contains("Decrypting File(s):"), titlesShown.toString());
        assertArrayEquals(Files.readAllBytes(a), Files.readAllBytes(oa));
        assertArrayEquals(Files.readAllBytes(b), Files.readAllBytes(ob));
        until(() -> !main.progressBar._formready);
    }

    @Test
    void fileOverTheSizeLimitIsReportedNotEncrypted() throws Exception {
        selectMaster();
        Path big = made(src.resolve("fj-big.bin"));
        try (var f = new java.io.RandomAccessFile(big.toFile(), "rw")) {
            // One byte over 25 MB: 25 * 1024 * 1024 + 1 = 26,214,401 bytes; the file is sized
            // without writing any data.
            f.setLength(25L * 1024 * 1024 + 1);
        }
        drop(main._imfileenc, big);
        // The box lists each refused file name on its own line.
        answer("File(s) not encrypted 25 mb file size limit exceeded:\nfj-big.bin\n", "Close");

        // with a small file beside it: the small one is encrypted, the big one reported
        Path small = plain("fj-small.txt", 1000);
        drop(main._imfileenc, big, small);
        waitRow("File Encrypted | fj-small.txt | Encryption Good");
        answer("File(s) not encrypted 25 mb file size limit exceeded:\nfj-big.bin\n", "Close");
        assertTrue(Files.exists(encrypted("MMK", small, "L")));
        assertFalse(Files.exists(encrypted("MMK", big, "L")));
        // The refused file gets no log row, only the box.
        assertFalse(logRows().contains("| fj-big.bin |"));
    }

    @Test
    void shareToDialogOpensAfterEncryptionWhileSharingIsOn() throws Exception {
        selectMaster();
        // With both sharing options on, encryption opens the share list instead of saving straight
        // away.
        setting("EMEnableOption", "true");
        setting("EnableFTP", "true");
        Path p = plain("fj-share.txt", 5000);
        drop(main._imfileenc, p);
        Stage share = stageWith("lvShareTo", null);
        assertEquals("Encrypt", fx(share::getTitle));
        List<Object> tags = fx(() -> ((ListView<?>) share.getScene().lookup("#lvShareTo")).getItems().stream()
                .map(i -> ((Node) i).getUserData()).collect(Collectors.toList()));
        // Each list item carries its id as user data, in this order.
        assertEquals(List.of("File", "Email", "FTP"), tags);
        fx(() -> {
            ((ListView<?>) share.getScene().lookup("#lvShareTo")).getSelectionModel().select(0);
            return null;
        });
        waitRow("Saved To File | " + encrypted("MMK", p, "L").getFileName() + " | ");
        assertFalse(fx(share::isShowing));
    }

    @Test
    void aboutShowsNameVersionAndCopyright() throws Exception {
        // The menu bar is found through its style class, and the item by its id across all menus.
        MenuItem about = fx(() -> ((MenuBar) main.mainForm.getRootPane().getObject().lookup(".menu-bar")).getMenus()
                .stream().flatMap(m -> m.getItems().stream()).filter(i -> "miAbout".equals(i.getId())).findFirst().get());
        // About is shown modally, so it is fired through later, and done completes once the box is
        // closed.
        CompletableFuture<Void> done = later(about::fire);
        Stage s = AppHarness.window("About");
        assertEquals("SecureShare", text(s, "lbAppName"));
        assertTrue(text(s, "lbVersionNumber").startsWith("Version"));
        assertTrue(text(s, "lbCopyright").startsWith("Copyright \u00a9"));
        press(s, "btAboutClose").get(60, TimeUnit.SECONDS);
        done.get(60, TimeUnit.SECONDS);
        assertFalse(fx(s::isShowing));
    }

    // ---- the rules the jobs rest on -------------------------------------------------------------------------

    @Test
    void typeLetterAndKeyPrefixNameTheFileAndChooseHowItIsDecrypted() throws Exception {
        // encrypted with the member key (MMK<id>.mme): named MK<id>_..., opened with the master key MK<id>.mke;
        // the letter F/L, not the current option, decides the format when decrypting
        select(main._companycode, "MMK" + id + main.memberKeyExtension);
        // Each format is tried in turn with the member key selected above.
        for (String type : new String[] {"F", "L"}) {
            setting("GENencp140", type.equals("F") ? "true" : "false");
            Path p = plain("fj-rule" + type + ".dat", 3000);
            encryptChosen(p);
            waitRow("File Encrypted | " + p.getFileName() + " | Encryption Good");
            Path enc = encrypted("MK", p, type);
            assertTrue(Files.exists(enc), enc.toString());
            // Flipped to the other format before decrypting.
            setting("GENencp140", type.equals("F") ? "false" : "true");
            decryptAndCompare(enc, p);
        }
    }

    @Test
    void keyOfAnotherMachineIsRefused() throws Exception {
        // a member key whose md is another machine's id, and a file and a message made for it
        String id2 = "99" + id;
        String key = "MMK" + id2 + main.memberKeyExtension;
        made(Path.of(main._companycode, key));
        fx(() -> {
            keymgr k = new keymgr();
            k._initialize(main.ba, main.mainForm, main.keyLibrary);
            String rec = k._readdefaultencryptedfile(main._companycode, "MMK" + id + main.memberKeyExtension);
            // The copied record gets the new id and another machine's md value, and is written as
            // the new member key file.
            rec = rec.replace("id=" + id + ",", "id=" + id2 + ",").replaceAll("md=[^,]*,", "md=00000000-other-machine,");
            return k._writeencryptedfile(rec, main._companycode, key, main.keyLibrary);
        });
        Path file = made(src.resolve("MMK" + id2 + "_fj-lock.txtF" + main.encryptedExtension));
        // The content is never decrypted: the key is refused and no output appears.
        Files.write(file, new byte[] {1, 2, 3});
        Path out = base("Decrypted").resolve("fj-lock.txt");
        fx(() -> main._processfile(file.toString()));
        // Two boxes follow in this order; each is closed before the next is awaited.
        answer("Error:2 Invalid License Lock", "Close");
        answer("Key Error!!", "Close");
        waitRow("File Decrypted | " + key + " | Invalid License Lock");
        assertFalse(Files.exists(out));

        Path msg = made(src.resolve("MMK" + id2 + "_20260101120000T" + main.encryptedExtension));
        Files.write(msg, new byte[] {1, 2, 3});
        // A message is opened through later because its error boxes are shown while _processfile
        // is still running.
        CompletableFuture<Void> done = later(() -> main._processfile(msg.toString()));
        answer("License Lock Error", "Close");
        answer("Key Error!!", "Close");
        done.get(60, TimeUnit.SECONDS);
    }

    @Test
    void decryptingWithoutItsKeyReportsKeyNotFound() throws Exception {
        // No key with this id exists in the test data.
        Path file = made(src.resolve("MMK00000000_fj-nokey.txtL" + main.encryptedExtension));
        Files.write(file, new byte[] {0, 0, 0, 3, 1, 2, 3});
        fx(() -> main._processfile(file.toString()));
        answer("Key Not Found\nFile: " + file.getFileName(), "Close");
        waitRow("File Decrypted | " + file.getFileName() + " | Key Not Found");
        assertFalse(Files.exists(base("Decrypted").resolve("fj-nokey.txt")));

        // The message case uses the MK prefix and ends with a second Key Error box.
        Path msg = made(src.resolve("MK00000000_20260101120000T" + main.encryptedExtension));
        Files.write(msg, new byte[] {1, 2, 3});
        CompletableFuture<Void> done = later(() -> main._processfile(msg.toString()));
        answer("Key Not Found", "Close");
        answer("Key Error!!", "Close");
        done.get(60, TimeUnit.SECONDS);
    }
}
