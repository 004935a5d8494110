/*
 * Drives the running program through the harness to check the Options form, the e-mail message
 * options dialog, the backup-reminder timer, the Linux file-manager option and the settings file
 * on disk. Each test copies the live settings map first and puts it back afterwards, re-running
 * both enable-option handlers and saving, so test classes sharing the program see the same
 * configuration. Options is opened by starting the menu action with later and waiting for Apply to
 * disable; it is closed by pressing Cancel and waiting for that action's future. UI reads and
 * writes are wrapped in fx calls, and stored values are checked by reading MasterKey.ini under the
 * harness base directory.
 */
package b4j.example;

import static b4j.example.AppHarness.fx;
import static b4j.example.AppHarness.type;
import static b4j.example.AppHarness.text;
import static b4j.example.AppHarness.press;
import static b4j.example.AppHarness.later;
import static b4j.example.AppHarness.node;
import static b4j.example.AppHarness.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OptionsJobsTest {
    /**
     * Copy of the settings map taken before each test and written back after it.
     */
    private java.util.Map<Object, Object> kept;

    @BeforeAll
    static void start() throws Exception {
        AppHarness.start();
    }

    /** Each test leaves the settings as it found them (other classes share the program). */
    @BeforeEach
    void keepSettings() throws Exception {
        kept = settings();
    }

    @AfterEach
    void restoreSettings() throws Exception {
        restore(kept);
    }

    static java.util.Map<Object, Object> settings() throws Exception {
        // The copy is a new map, so a test's later changes to the live map do not reach the
        // snapshot; LinkedHashMap keeps the source's iteration order.
        return fx(() -> new LinkedHashMap<>(main.configLib._settings.getObject()));
    }

    static void restore(java.util.Map<Object, Object> kept) throws Exception {
        fx(() -> {
            // Clearing before putAll also drops keys a test added, not only keys it changed.
            main.configLib._settings.getObject().clear();
            main.configLib._settings.getObject().putAll(kept);
            // Both enable-option handlers run after the map is back, so anything they derive from
            // the settings is recomputed before the save writes the file.
            main._checkemail_enableoption();
            main._checkftp_enableoption();
            return main.configLib.saveSettings();
        });
    }

    static String settingsFile() throws Exception {
        return Files.readString(AppHarness.base().resolve("MasterKey.ini"));
    }

    /**
     * The node is looked up first, then the change runs inside fx; a node of another type than T
     * fails with a ClassCastException.
     */
    static <T extends javafx.scene.Node> void set(Stage w, String id, java.util.function.Consumer<T> change) throws Exception {
        T n = node(w, id);
        fx(() -> {
            change.accept(n);
            return null;
        });
    }

    static void tick(Stage w, String id, boolean on) throws Exception {
        set(w, id, (CheckBox c) -> c.setSelected(on));
    }

    static void choose(Stage w, String id, String value) throws Exception {
        set(w, id, (ComboBox<Object> c) -> c.setValue(value));
    }

    /**
     * Future of the menu action that showed Options; closeOptions waits on it after Cancel, so it
     * ends only once that action has returned.
     */
    static CompletableFuture<Void> optionsShown;

    /** File → Options; waits until the form has disabled its Apply button (200 ms after opening). */
    static Stage openOptions() throws Exception {
        // later starts the action without blocking, because the action is still running while the
        // form is shown.
        optionsShown = later(main::_mioptions_action);
        Stage w = window("Options");
        // Apply becoming disabled is the sign that the form has finished loading its values.
        AppHarness.until(() -> fx(() -> main._btapplyopt.getObject().isDisabled()));
        return w;
    }

    static void closeOptions(Stage w) throws Exception {
        press(w, "btCancelOpt");
        // Times out after 10 seconds if the action that opened the form has not returned.
        optionsShown.get(10, TimeUnit.SECONDS);
    }

    @Test
    void optionsApplyStoresSensitiveValuesEncodedAndReopensThem() throws Exception {
        Stage w = openOptions();
        tick(w, "chkGenEncp140", true);
        tick(w, "chkEnableEmailing", true);
        type(w, "txtServer", "smtp.example.test");
        type(w, "txtPort", "2525");
        type(w, "txtUser", "mailer");
        type(w, "txtPassword", "pä=ss:word");
        type(w, "txtMailTo", "me@example.test");
        choose(w, "cboConType", "TLS");
        choose(w, "cboAuthMode", "Login");
        tick(w, "chkLinuxEnable", true);
        type(w, "txtLinuxSoftName", "thunar");
        type(w, "txtLinuxCmdLine", "--window");
        tick(w, "chkEnableFTP", true);
        choose(w, "cboFTPEcrypt", "SSL/TSL - Explicit");
        type(w, "txtFTPHost", "ftp.example.test");
        type(w, "txtFTPPort", "2121");
        type(w, "txtFTPUser", "uploader");
        type(w, "txtFTPPassword", "ftp-secret");
        type(w, "txtFTPFolder", "/in/");
        tick(w, "chkFTPPassiveMode", true);
        // Applying writes every field at once; the returned future is awaited so the file is
        // written before it is read.
        press(w, "btApplyOpt").get(10, TimeUnit.SECONDS);

        String ini = settingsFile();
        for (String secret : List.of("smtp.example.test", "mailer", "pä=ss:word", "me@example.test", "ftp.example.test",
                "uploader", "ftp-secret")) {
            // None of the server names, users, passwords or the recipient may appear literally
            // anywhere in the file.
            assertFalse(ini.contains(secret), secret + " stored in clear");
        }
        for (String key : List.of("EMserver", "EMuser", "EMpswrd", "EMmailto", "FtpHost", "FtpUser", "FtpPassword")) {
            // Each of these keys must hold a value that starts with the encoded marker.
            assertTrue(ini.contains(key + "=" + sharedmod._encodedmarker), key + " not encoded");
        }
        for (String plain : List.of("EMport=2525", "EMcontype=TLS", "EMauthmode=Login", "LXSoftwareName=thunar",
                "LXCmdLineArg=--window", "FTPecrypt=SSL/TSL - Explicit", "FtpPort=2121", "FtpFolder=/in/",
                "EnableFTP=true", "FTPpassivemode=true", "EMEnableOption=true", "LXEnableOption=true", "GENencp140=true")) {
            // The trailing newline ends the match, so "EMport=2525" would not pass on a line such
            // as "EMport=25250".
            assertTrue(ini.contains(plain + "\n"), plain + " in " + ini);
        }
        // With both e-mail and FTP enabled after Apply, neither send menu item may stay disabled.
        assertFalse(fx(() -> main._miftpencfime.getObject().isDisable() || main._miemfime.getObject().isDisable()), "Send menu items enabled");
        closeOptions(w);

        // Reopening the form shows whether the stored encoded values are decoded back into the
        // fields.
        w = openOptions();
        for (String v : List.of("txtServer=smtp.example.test", "txtUser=mailer", "txtPassword=pä=ss:word",
                "txtMailTo=me@example.test", "txtPort=2525", "txtFTPHost=ftp.example.test", "txtFTPUser=uploader",
                "txtFTPPassword=ftp-secret", "txtFTPFolder=/in/", "txtLinuxSoftName=thunar", "txtLinuxCmdLine=--window")) {
            // The split is limited to two parts, so "txtPassword=pä=ss:word" gives the field id
            // txtPassword and the value "pä=ss:word".
            assertEquals(v.split("=", 2)[1], text(w, v.split("=", 2)[0]));
        }
        assertEquals("TLS", fx(() -> main._cbocontype.getValue()));
        assertEquals("Login", fx(() -> main._cboauthmode.getValue()));
        assertEquals("SSL/TSL - Explicit", fx(() -> main._cboftpecrypt.getValue()));
        assertTrue(fx(() -> main._chkftppassivemode.getChecked() && main._chkenableftp.getChecked()
                && main._chklinuxenable.getChecked() && main._chkgenencp140.getChecked()));
        closeOptions(w);
    }

    @Test
    void messageOptionsDefaultResetApplyStoreTheTextsEncoded() throws Exception {
        Stage w = openOptions();
        tick(w, "chkEnableEmailing", true);
        CompletableFuture<Void> done = press(w, "btEmailMessOptions");
        Stage m = window("Email Message Options");
        // The dialog's Apply button turning disabled marks that it has loaded the stored texts.
        AppHarness.until(() -> fx(() -> ((ButtonBase) m.getScene().lookup("#btEmailMessApply")).isDisabled()));
        // The body field must show the stored MESBodyMF value decoded.
        assertEquals(sharedmod.decodeValue(String.valueOf(main.configLib.getSetting("MESBodyMF", ""))), text(m, "taEmailMessBodyMF"));
        press(m, "btEmailMesResetMF").get(5, TimeUnit.SECONDS);
        press(m, "btEmailMesResetMK").get(5, TimeUnit.SECONDS);
        // Joining the three texts and expecting "" checks that both resets left all three fields
        // empty.
        assertEquals("", text(m, "taEmailMessSubMF") + text(m, "taEmailMessBodyMF") + text(m, "taEmailMessSubMK"));
        // The member-key default is restored here and its texts are checked after reopening.
        press(m, "btEmailMesDefaultMK").get(5, TimeUnit.SECONDS);
        type(m, "taEmailMessSubMF", "Files for you ✓");
        // The body holds a line break, "=" and ":", characters that a plain key=value line could
        // not keep.
        type(m, "taEmailMessBodyMF", "Line one\nkey=value: two");
        press(m, "btEmailMessApply").get(5, TimeUnit.SECONDS);
        String ini = settingsFile();
        // Neither the typed subject nor the default member-key subject may be stored in clear.
        assertFalse(ini.contains("Files for you") || ini.contains("SecureShare Encrypted Member Key"));
        for (String key : List.of("MESSubMF", "MESBodyMF", "MESSubMK", "MESBodyMK")) {
            assertTrue(ini.contains(key + "=" + sharedmod._encodedmarker), key);
        }
        press(m, "btEmailMesClose");
        // The dialog's future ends only when its sub returns after Close.
        done.get(10, TimeUnit.SECONDS);

        done = press(w, "btEmailMessOptions");
        Stage again = window("Email Message Options");
        assertEquals("Files for you ✓", text(again, "taEmailMessSubMF"));
        assertEquals("Line one\nkey=value: two", text(again, "taEmailMessBodyMF"));
        assertEquals("SecureShare Encrypted Member Key", text(again, "taEmailMessSubMK"));
        assertTrue(text(again, "taEmailMessBodyMK").startsWith("Hello,"));
        press(again, "btEmailMesClose");
        done.get(10, TimeUnit.SECONDS);
        closeOptions(w);
    }

    /** The "Notification" timer's event; the future ends when the sub returns (after any question is answered). */
    static CompletableFuture<Void> notificationTick(Object lastBackup) throws Exception {
        fx(() -> {
            // Enables the reminder first, so each tick sees it on, whatever an earlier step
            // stored.
            main.configLib.putSetting("KeyBackupNTEnable", "1");
            return main.configLib.putSetting("KeyBackupLast", lastBackup);
        });
        // later is used because the tick may stop on a question until it is answered.
        return later(() -> main.ba.raiseEvent(main.notificationTimer, "notification_tick"));
    }

    @Test
    void backupReminderAsksAfter90DaysAndStaysQuietAfterARecentBackup() throws Exception {
        // Makes one master key when none exists, so the tick has a key file to count.
        if (fx(main::countFiles) == 0) {
            AppHarness.makeMasterKey("optremind", "pw");
        }
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        // A last backup 120 days back must give a question naming 120 days.
        CompletableFuture<Void> tick = notificationTick(System.currentTimeMillis() - 120 * day);
        Stage asked = window("since your last backup");
        assertTrue(fx(() -> ((javafx.scene.control.DialogPane) asked.getScene().getRoot()).getContentText())
                .contains("been 120 days since your last backup"));
        AppHarness.answer("since your last backup", "Not Now");
        tick.get(10, TimeUnit.SECONDS);

        // Ten days back raises no question: if one appeared, nothing answers it and the get would
        // time out.
        notificationTick(String.valueOf(System.currentTimeMillis() - 10 * day)).get(10, TimeUnit.SECONDS);

        // An empty last-backup value gives a different question, whose "Do not ask again" answer
        // must store KeyBackupNTEnable=0.
        tick = notificationTick("");
        AppHarness.answer("It is recommended to perform a backup", "Do not ask again");
        tick.get(10, TimeUnit.SECONDS);
        assertTrue(settingsFile().contains("KeyBackupNTEnable=0\n"));
        fx(() -> main.configLib.putSetting("KeyBackupLast", ""));
        // The event is raised directly rather than through notificationTick, which would switch
        // the reminder on again; with it off and no last backup, the tick must end within 10
        // seconds without a question.
        later(() -> main.ba.raiseEvent(main.notificationTimer, "notification_tick")).get(10, TimeUnit.SECONDS);
    }

    @Test
    void viewMenuAndErrorLogOpenWithTheLinuxProgramOfTheOptions() throws Exception {
        Path dir = Files.createTempDirectory("fm");
        Path calls = dir.resolve("calls.txt");
        Path fm = dir.resolve("fm.sh");
        // The script appends its arguments as one line to calls.txt, so each launch can be counted
        // and checked.
        Files.writeString(fm, "#!/bin/sh\necho \"$@\" >> " + calls + "\n");
        fm.toFile().setExecutable(true);
        fx(() -> {
            main.configLib.putSetting("LXEnableOption", true);
            main.configLib.putSetting("LXSoftwareName", fm.toString());
            return main.configLib.putSetting("LXCmdLineArg", "--new-window");
        });
        Path broken = dir.resolve("MKbroken.mke");
        // A file that is not a key makes reading return "ERROR" and append a row to the error log.
        Files.writeString(broken, "not a key");
        assertEquals("ERROR", fx(() -> {
            keymgr k = new keymgr();
            k._initialize(main.ba, main.mainForm, main.keyLibrary);
            return k._readdefaultencryptedfile(dir.toString(), "MKbroken.mke");
        }));
        Path log = AppHarness.base().resolve("SecureShare_ErrorLog.txt");
        String last = Files.readAllLines(log).get(Files.readAllLines(log).size() - 1);
        // The last log row must name the KeyMgr.GetMasterString routine.
        assertTrue(last.contains(", KeyMgr.GetMasterString, "), last);

        for (javafx.scene.control.MenuItem item : List.of(main._miviewenc.getObject(), main._miveiwdec.getObject(),
                main._miveiwmmkexport.getObject(), main._mierrorlog.getObject())) {
            // The line count before firing lets the loop wait for this item's own launch before
            // firing the next, which keeps the recorded order.
            long lines = Files.exists(calls) ? Files.readAllLines(calls).size() : 0;
            later(item::fire).get(10, TimeUnit.SECONDS);
            AppHarness.until(() -> Files.exists(calls) && fx(() -> Files.readAllLines(calls).size()) > lines);
        }
        String b = AppHarness.base().toString();
        // The command-line argument comes before the path; the Encrypted folder has no trailing
        // slash while the other two folders do.
        assertEquals(List.of("--new-window " + b + "/Encrypted", "--new-window " + b + "/Decrypted/",
                "--new-window " + b + "/Keys/MmbrExp/", "--new-window " + log), Files.readAllLines(calls));
    }

    @Test
    void configUpgradeAddsTheMissingKeysWithDefaultsAndKeepsExistingValues() throws Exception {
        Path old = Files.createTempDirectory("oldcfg");
        // The old file holds a few values, two of them encoded, and lacks most keys of the current
        // settings.
        Files.writeString(old.resolve("MasterKey.ini"), "EMEnableOption=true\nEMserver=" + sharedmod.encodeValue("smtp.old")
                + "\nEMport=25\nLXSoftwareName=dolphin\nMESSubMF=" + sharedmod.encodeValue("Kept subject")
                + "\nVersion=0.9\n");
        // initializeConfig runs against the old folder; the finally block puts baseDir back and
        // reloads configLib from the real folder, so later tests see their own settings.
        assertTrue(fx(() -> {
            String base = main.baseDir;
            try {
                main.baseDir = old.toString();
                return main.initializeConfig();
            } finally {
                main.baseDir = base;
                main.configLib._initialize(main.ba, base, main.configFileName);
            }
        }));
        // A fresh instance reads what the upgrade wrote; "missing" as default would reveal any key
        // it failed to add.
        clsconfiglib c = new clsconfiglib();
        fx(() -> c._initialize(main.ba, old.toString(), "MasterKey.ini"));
        // Existing values stay, missing keys get defaults; Version, stored as 0.9, must read back
        // empty.
        for (String v : List.of("EMEnableOption=true", "EMport=25", "LXSoftwareName=dolphin", "GENencp140=false",
                "FTPecrypt=None", "FtpPort=", "FtpFolder=", "FTPpassivemode=false", "EnableFTP=false", "Version=",
                "KeyBackupLast=", "KeyBackupNTEnable=1")) {
            assertEquals(v.split("=", 2)[1], c.getSetting(v.split("=", 2)[0], "missing"), v);
        }
        assertEquals("smtp.old", sharedmod.decodeValue((String) c.getSetting("EMserver", "")));
        assertEquals("Kept subject", sharedmod.decodeValue((String) c.getSetting("MESSubMF", "")));
        // Added FTP host and password must decode to the empty string.
        assertEquals("", sharedmod.decodeValue((String) c.getSetting("FtpHost", "missing")));
        assertEquals("", sharedmod.decodeValue((String) c.getSetting("FtpPassword", "missing")));
        assertTrue(sharedmod.decodeValue((String) c.getSetting("MESBodyMF", "")).contains("encrypted message or file"));
        assertEquals("SecureShare Encrypted Member Key", sharedmod.decodeValue((String) c.getSetting("MESSubMK", "")));
        assertTrue(sharedmod.decodeValue((String) c.getSetting("MESBodyMK", "")).contains("Member Key"));
    }

    @Test
    void settingsEncodingRoundTripsThroughTheSettingsFile() throws Exception {
        Path dir = Files.createTempDirectory("cfg");
        // The values hold "=", ":", a backslash, a CRLF break, the empty string, "null",
        // surrounding spaces, a leading "#" and the marker itself.
        List<String> values = List.of("pä=ss:wörd\\1", "two\r\nlines", "", "null", " spaced ", "#hash", sharedmod._encodedmarker);
        clsconfiglib c = new clsconfiglib();
        fx(() -> {
            c._initialize(main.ba, dir.toString(), "MasterKey.ini");
            for (int i = 0; i < values.size(); i++) {
                c.putSetting("EMpswrd" + i, sharedmod.encodeValue(values.get(i)));
            }
            return c.saveSettings();
        });
        String ini = Files.readString(dir.resolve("MasterKey.ini"));
        assertFalse(ini.contains("wörd") || ini.contains("lines"), ini);
        clsconfiglib again = new clsconfiglib();
        fx(() -> again._initialize(main.ba, dir.toString(), "MasterKey.ini"));
        for (int i = 0; i < values.size(); i++) {
            // Each value, read back by a new instance, must decode to exactly what was encoded.
            assertEquals(values.get(i), sharedmod.decodeValue((String) again.getSetting("EMpswrd" + i, "")));
        }
        assertEquals("", sharedmod.decodeValue(""));
        // The string form of null must also decode to the empty string.
        assertEquals("", sharedmod.decodeValue(anywheresoftware.b4a.BA.ObjectToString(null)));
        // A value without the marker is returned unchanged, so settings stored in plain text still
        // read.
        assertEquals("smtp.plain", sharedmod.decodeValue("smtp.plain"));
    }
}
