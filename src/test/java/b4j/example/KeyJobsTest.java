/*
 * Drives the application's key jobs end to end through its real JavaFX forms. Each test puts keys
 * on disk under the harness base folder and opens a form or menu action on the FX thread with
 * later. It fills fields, presses buttons and answers each expected message box by its text, then
 * waits on the action's future and checks the files, log rows and settings left behind. Helpers
 * wrap a fresh keymgr to read key files, pull record fields, and generate, craft and import member
 * keys as the menus do. Tests share main's static state, so each deletes the keys it makes and
 * puts back any main field it swaps.
 */
package b4j.example;

import static b4j.example.AppHarness.answer;
import static b4j.example.AppHarness.base;
import static b4j.example.AppHarness.click;
import static b4j.example.AppHarness.fx;
import static b4j.example.AppHarness.type;
import static b4j.example.AppHarness.text;
import static b4j.example.AppHarness.press;
import static b4j.example.AppHarness.later;
import static b4j.example.AppHarness.stageWith;
import static b4j.example.AppHarness.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The key jobs: Key Manager, member keys, backup/restore, licence detail, the support window, and their rules. */
class KeyJobsTest {
    @BeforeAll
    static void start() throws Exception {
        // Runs once before any test, because every helper below reads main's static fields such as
        // ba, mainForm and keyLibrary.
        AppHarness.start();
    }

    static Path mstr() {
        // Master key folder; deleteKeys and the Key Manager checks look for MK files here.
        return base().resolve("Keys/Mstr");
    }

    static Path mmbr() {
        // Member key folder, where imported keys and the master keys' self-generated member keys
        // land.
        return base().resolve("Keys/Mmbr");
    }

    /** The text of the message box showing text. */
    static String content(String text) throws Exception {
        // The cast assumes the window's scene root is a DialogPane, as a JavaFX Alert's is; the
        // text is read on the FX thread through fx.
        Stage s = window(text);
        return fx(() -> ((javafx.scene.control.DialogPane) s.getScene().getRoot()).getContentText());
    }

    static boolean visible(Stage s, String id) throws Exception {
        // A missing id makes lookup return null, so this throws rather than returning false.
        return fx(() -> s.getScene().getRoot().lookup("#" + id).isVisible());
    }

    static CompletableFuture<Void> clickOn(Stage s, String id) {
        // Returns without waiting, so a click that opens a modal message box can be answered
        // first; the caller awaits the future afterwards.
        return later(() -> click(s.getScene().getRoot().lookup("#" + id)));
    }

    static void await(CompletableFuture<?> f) throws Exception {
        // The 60-second cap makes a dialog that is never answered fail with a TimeoutException
        // instead of blocking the run.
        f.get(60, TimeUnit.SECONDS);
    }

    /** A key manager as main's menu subs make it. */
    static keymgr keyManager() throws Exception {
        // Each call builds a new keymgr on the FX thread, so helpers share no form state between
        // calls.
        return fx(() -> {
            keymgr k = new keymgr();
            k._initialize(main.ba, main.mainForm, main.keyLibrary);
            return k;
        });
    }

    /** A key file read as the program reads it (with this machine's serial). */
    static String record(Path dir, String name) throws Exception {
        keymgr k = keyManager();
        // The folder gets a trailing slash because the method joins it directly with the file
        // name; the result is the decrypted record text.
        return fx(() -> k._readdefaultencryptedfile(dir + "/", name));
    }

    static String field(String key, String record) throws Exception {
        keymgr k = keyManager();
        // Records are comma-terminated key=value pairs; keyRecordFields shows that a missing key
        // comes back as "ERROR:<key>".
        return fx(() -> k._getfieldvalue(key, record));
    }

    /** The self-generated member key (SGK) keymgr writes beside a new master key "MK<id>.mke". */
    static String sgkOf(String mk) {
        // Strips the two-character prefix and the four-character extension: "MK42.mke" gives
        // substring(2, 4) = "42", so "MMK42.mme".
        return "MMK" + mk.substring(2, mk.length() - 4) + ".mme";
    }

    /** Generates a member key from master key mk through the member key form (Send To File); returns the file. */
    static Path generateMemberKey(String mk, String entity, String password) throws Exception {
        keymgr k = keyManager();
        // Started asynchronously because the form does not return until it closes; done completes
        // at that point.
        CompletableFuture<Void> done = later(() -> k._showmemberkeyform(main.getObject()));
        Stage form = window("Member Key");
        // the Key Manager's select-only list is empty unlicensed; its OK hands over (key name, company, file)
        String kn = field("kn", record(mstr(), mk));
        // The company slot gets "ERROR:cn", which reappears in the exported file name checked
        // below.
        fx(() -> k._asigncompanyselect(new Object[] {kn, "ERROR:cn", mk}));
        type(form, "txtMMKCompEntName", entity);
        type(form, "txtMMKPassword", password);
        // Awaiting the press makes sure the send handler has finished before the form's own future
        // is awaited.
        await(press(form, "smbSendToMemFile"));
        await(done);
        // The export name is "MMK-" + company + "-" + entity + ".mme"; entity "Members" gives
        // MMK-ERROR:cn-Members.mme in Keys/MmbrExp.
        Path file = base().resolve("Keys/MmbrExp/MMK-ERROR:cn-" + entity + ".mme");
        assertTrue(Files.exists(file), file.toString());
        return file;
    }

    /** Opens the import password form for a member key file, as Keys → Import Member Key does after its chooser. */
    static CompletableFuture<Void> openImport(Path file) throws Exception {
        keymgr k = keyManager();
        // The file chooser is skipped by passing the path straight in; the future ends when the
        // dialog closes.
        return later(() -> k.showImportDialog(file.toString()));
    }

    /**
     * A member key as a licensed sender's installation sends it (Generate Member Key there: record encrypted with the
     * import password). Restore Keys refuses a record holding "ERROR", as every key made here behind the licence
     * check does (company "ERROR:cn"), so the key backed up and restored is a received one, as an unlicensed user has.
     */
    static Path receivedMemberKey(String name, String password) throws Exception {
        return receivedMemberKey(name, password, password);
    }

    /** The same, encrypted with key (older senders: the product passphrase main._keyname). */
    static Path receivedMemberKey(String name, String password, String key) throws Exception {
        // Prefixing "9" to nanoTime gives each crafted key its own numeric id, and so its own
        // MMK<id>.mme name once imported.
        String id = "9" + System.nanoTime();
        // The pw field carries the import password the import form checks against.
        String rec = "kt=MMK,dt=20240102030405,kn=" + name + ",cn=ACME,mk=shared secret,pw=" + password + ",id=" + id
                + ",en=Our Team,";
        Path file = Files.createTempFile("MMK-ACME-", ".mme");
        // Encrypted with B4XEncryption under key as the password; the temporary file is the
        // caller's to delete, which importKey does.
        Files.write(file, new anywheresoftware.b4x.object.B4XEncryption().Encrypt(rec.getBytes("UTF-8"), key));
        return file;
    }

    /** Imports a member key file with its password through the import form; returns its file name in Keys/Mmbr. */
    static String importKey(Path file, String password) throws Exception {
        keymgr k = keyManager();
        // The file is first decrypted with the import password only to learn its id, which fixes
        // the name the import writes: "MMK" + id + ".mme".
        String name = "MMK" + field("id", fx(() -> k._readencryptedfile(file.getParent().toString(),
                file.getFileName().toString(), password))) + ".mme";
        // Reads main._companycode as the member folder. An existing file means the import will
        // first ask before overwriting, so that extra box must be answered or the success answer
        // below would wait on the wrong window.
        boolean overwrite = Files.exists(Path.of(main._companycode, name));
        CompletableFuture<Void> done = openImport(file);
        Stage form = window("Import Member Key Password");
        type(form, "txtImpPassword", password);
        // Not awaited: the handler only finishes after the modal boxes below are answered.
        press(form, "btImport");
        if (overwrite) {
            // a member key of one's own master key has the name of the master key's SGK
            answer("This Member Key File already exits", "Yes");
        }
        answer("Member key imported successfully!", "OK");
        await(done);
        // Only the source file is removed; the imported copy in the member folder stays for the
        // caller.
        Files.delete(file);
        return name;
    }

    static void deleteKeys(String mk) throws Exception {
        // deleteIfExists lets cleanup run whether or not the test already removed either file.
        Files.deleteIfExists(mstr().resolve(mk));
        Files.deleteIfExists(mmbr().resolve(sgkOf(mk)));
    }

    @Test
    void generateMemberKeyAndImportItWithItsPassword() throws Exception {
        String mk = AppHarness.makeMasterKey("GenKey", "gen pass");
        Path export = generateMemberKey(mk, "Members", "imp0rt");
        // The log row joins the action and the export's file name with " | ".
        assertTrue(AppHarness.logRows().contains("Member Key Encrypted | " + export.getFileName()));
        // the member key of one's own master key replaces the master key's SGK (same file name) after asking
        assertEquals(sgkOf(mk), importKey(export, "imp0rt"));
        // The key is re-read from the member folder the way the program reads it, to check the
        // fields carried over from the master key and from the form.
        String rec = record(mmbr(), sgkOf(mk));
        assertEquals("MMK", field("kt", rec));
        assertEquals("GenKey", field("kn", rec));
        assertEquals("gen pass", field("mk", rec));
        assertEquals("Members", field("en", rec));
        // The imported record's md field must equal this machine's ID as a fresh machineid,
        // initialised with main._keyname, computes it.
        assertEquals(fx(() -> {
            machineid m = new machineid();
            m._initialize(main.ba, main.mainForm, main._keyname);
            return m.getMachineId();
        }), field("md", rec));
        deleteKeys(mk);
    }

    @Test
    void keyManagerListsMemberKeysSetsClearsDefaultAndDeletes() throws Exception {
        String mk = AppHarness.makeMasterKey("KmMaster", "km pass");
        String mmk = importKey(receivedMemberKey("KmKey", "kmpw"), "kmpw");
        CompletableFuture<Void> done = later(main::_mikeymgr_action);
        // The window title shows the unlicensed state that decides which keys the list holds.
        Stage km = window("Key Manager - No License");
        // Each row is an Object[] of cells: index 0 is the default CheckBox, 3 the file name Label
        // and 4 the key type Label, as read below.
        TableView<Object[]> table = AppHarness.node(km, "tblCS");
        List<String> rows = fx(() -> {
            List<String> l = new ArrayList<>();
            for (Object[] row : table.getItems()) {
                l.add(((Label) row[3]).getText() + " " + ((Label) row[4]).getText());
            }
            return l;
        });
        // unlicensed: member keys only (the master key's self-generated SGK is listed, not the master key)
        assertTrue(rows.contains(mmk + " MMK") && rows.contains(sgkOf(mk) + " SGK"), rows.toString());
        assertFalse(rows.stream().anyMatch(r -> r.startsWith(mk)), rows.toString());
        // The imported key's row; selecting it aims the default and delete buttons at it.
        int index = rows.indexOf(mmk + " MMK");
        Path ini = base().resolve("MasterKey.ini");
        // Selection changes run on the FX thread; fx needs a return value, hence null.
        fx(() -> {
            table.getSelectionModel().select(index);
            return null;
        });
        await(clickOn(km, "imDefault"));
        assertTrue(Files.readAllLines(ini).contains("DefaultKey=" + mmk));
        assertTrue(fx(() -> ((CheckBox) table.getItems().get(index)[0]).isSelected()));
        await(clickOn(km, "imDefaultClear"));
        // Clearing leaves an empty "DefaultKey=" line instead of removing the setting.
        assertTrue(Files.readAllLines(ini).contains("DefaultKey="));
        assertFalse(fx(() -> ((CheckBox) table.getItems().get(index)[0]).isSelected()));
        // The row is selected again before Delete, which acts on the selected row.
        fx(() -> {
            table.getSelectionModel().select(index);
            return null;
        });
        CompletableFuture<Void> del = clickOn(km, "imDelete");
        // The confirmation names the key name, then its file name in parentheses.
        answer("Do you want To delete key KmKey (" + mmk + ")?", "Yes");
        await(del);
        assertFalse(Files.exists(mmbr().resolve(mmk)));
        // Both the file and its table row must be gone.
        assertFalse(fx(() -> table.getItems().stream().anyMatch(r -> ((Label) r[3]).getText().equals(mmk))));
        // Cancel closes the Key Manager, which completes done.
        await(clickOn(km, "btCSCancel"));
        await(done);
        deleteKeys(mk);
    }

    @Test
    void backupKeysThenRestoreKeys() throws Exception {
        // both jobs take every key there is, and Restore Keys reports failure if one key can't come back (a key made
        // behind the licence check, as other tests keep): this test gives the jobs key folders of their own
        String[] dirs = {main._backupbasename, main._companycode, main.ftpUser};
        Path own = Files.createTempDirectory("keys");
        // The trailing "/" is added because these fields are used as folder prefixes; folder names
        // follow the key kinds, Mstr, Mmbr and Lcd.
        main._backupbasename = Files.createDirectory(own.resolve("Mstr")) + "/";
        main._companycode = Files.createDirectory(own.resolve("Mmbr")) + "/";
        main.ftpUser = Files.createDirectory(own.resolve("Lcd")) + "/";
        try {
            // The happy path leaves the private folders empty again, so the failure case below
            // starts with only notes.txt present.
            backupAndRestore(own.resolve("Mmbr"), own.resolve("SecureShare_KeyBackup_test.zip"));
            // a file in a key folder that can't be read as a key: the backup says it failed and closes
            Files.writeString(own.resolve("Mmbr/notes.txt"), "not a key");
            keymgr k = keyManager();
            // The last argument true chooses backup; backupAndRestore passes false for restore.
            CompletableFuture<Void> done = later(() -> k.showPasswordForm(main.getObject(), own + "/failed.zip", main.baseDir, true));
            Stage form = window("Keys Backup/Restore Password");
            type(form, "txtPwdPwd", "zip pw");
            press(form, "btPwdOK");
            answer("Keys not Backed up, check logs.", "Ok");
            await(done);
            // A failed backup must leave no zip behind.
            assertFalse(Files.exists(own.resolve("failed.zip")));
            // The log row joins the action, its title and the failure message with " | ".
            assertTrue(AppHarness.logRows().contains("Keys Backuped | Key(s) Backed Up | Keys not Backed up, check logs."), AppHarness.logRows());
            Files.delete(own.resolve("Mmbr/notes.txt"));
        } finally {
            main._backupbasename = dirs[0];
            main._companycode = dirs[1];
            main.ftpUser = dirs[2];
        }
        // "" resolves to the temporary folder itself, deleted last once its children are gone;
        // Files.delete refuses a non-empty folder, so any leftover file fails the test here.
        for (String d : new String[] {"SecureShare_KeyBackup_test.zip", "Mstr", "Mmbr", "Lcd", ""}) {
            Files.delete(own.resolve(d));
        }
    }

    static void backupAndRestore(Path mmbr, Path zip) throws Exception {
        // A received key is used because Restore Keys refuses any record holding "ERROR", as keys
        // made here behind the licence check have.
        String mmk = importKey(receivedMemberKey("BackupKey", "recv"), "recv");
        keymgr k = keyManager();
        CompletableFuture<Void> done = later(() -> k.showPasswordForm(main.getObject(), zip.toString(), main.baseDir, true));
        Stage form = window("Keys Backup/Restore Password");
        assertEquals("Provide a password for securing backup.", text(form, "lbPwdLabel"));
        type(form, "txtPwdPwd", "zip pw");
        press(form, "btPwdOK");
        answer("All keys have been backed up!", "OK");
        await(done);
        try (ZipFile z = new ZipFile(zip.toFile())) {
            // Keys are stored in the zip under a "Backup/" prefix.
            assertTrue(z.getEntry("Backup/" + mmk) != null);
        }
        // The staging Backup folder under the base directory must be gone after the job.
        assertFalse(Files.exists(base().resolve("Backup")));
        assertTrue(AppHarness.logRows().contains("Keys Backuped | Key Backup"));
        // the backup date survives a later save of main's settings
        fx(() -> main.configLib.saveSettings());
        // After a second save, KeyBackupLast must still be present and followed by at least ten
        // digits.
        assertTrue(Files.readString(base().resolve("MasterKey.ini")).matches("(?s).*KeyBackupLast=\\d{10,}.*"));

        // Removing the key gives the restore something to bring back.
        Files.delete(mmbr.resolve(mmk));
        keymgr r = keyManager();
        done = later(() -> r.showPasswordForm(main.getObject(), zip.toString(), main.baseDir, false));
        form = window("Keys Backup/Restore Password");
        assertEquals("Please provide password for restore?", text(form, "lbPwdLabel"));
        type(form, "txtPwdPwd", "not it");
        // A wrong password opens no message box, so the press can be awaited: the form stays open
        // with the incorrect-password label shown and nothing restored.
        await(press(form, "btPwdOK"));
        assertTrue(visible(form, "lbPwdIncorrectPW"));
        assertFalse(Files.exists(mmbr.resolve(mmk)));
        type(form, "txtPwdPwd", "zip pw");
        press(form, "btPwdOK");
        answer("Your keys have been restored!", "OK");
        await(done);
        // The restored file must decrypt to a record whose fields are intact.
        assertEquals("BackupKey", field("kn", record(mmbr, mmk)));
        assertTrue(AppHarness.logRows().contains("Keys Restored | Key(s) Restore"));
        // The restored copy is removed so the test leaves the folder as it found it.
        Files.delete(mmbr.resolve(mmk));
    }

    @Test
    void licenceDetailShowsTheStatusAndRefusesAFileThatIsNotALicence() throws Exception {
        // stageWith finds the licence window by a node id rather than by its title.
        CompletableFuture<Void> done = later(main::_milicdetail_action);
        Stage form = stageWith("txtLDDetail");
        // Matches code 5, "No License", from _getlicensestatus in
        // licenceStatusBranchesWithoutALicenceFile.
        assertEquals("ERROR:5 No License", text(form, "txtLDDetail"));
        Path notLicence = Files.createTempFile("notalicence", ".mkl");
        // A plain, unencrypted record, which Import refuses as the wrong format.
        Files.writeString(notLicence, "kt=LC,cn=Someone,");
        type(form, "txtLDBrowse", notLicence.toString());
        press(form, "btLDImport");
        answer("The key seems to be of the wrong format.", "Ok");
        // A path that does not exist gives a different message from a bad file.
        type(form, "txtLDBrowse", notLicence + ".gone");
        press(form, "btLDImport");
        answer("License key file could not be found!", "Ok");
        // Neither attempt may copy anything into the licence folder.
        assertEquals(0, base().resolve("Keys/Lcd").toFile().list().length);
        await(press(form, "btLDClose"));
        await(done);
        Files.delete(notLicence);
    }

    @Test
    void supportWindowOpensWithTheSecretCodeAndRecodesKeys() throws Exception {
        // The test needs an empty licence folder, as the unlicensed window reached below has.
        assertEquals(0, base().resolve("Keys/Lcd").toFile().list().length, "no licence file may be present");
        String mk = AppHarness.makeMasterKey("RecodeKey", "rc pass");
        byte[] before = Files.readAllBytes(mstr().resolve(mk));
        CompletableFuture<Void> done = later(main::_milicdetail_action);
        Stage lic = stageWith("txtLDDetail");
        // "secure" followed by main._secretcode typed into the browse field and imported opens
        // support access instead of importing, and clears the field.
        type(lic, "txtLDBrowse", "secure" + main._secretcode);
        await(press(lic, "btLDImport"));
        assertEquals("", text(lic, "txtLDBrowse"));
        await(clickOn(lic, "lbLicDetail"));
        Stage sec = stageWith("lbRecodeKeys");
        // Not awaited: the confirmation and report boxes are modal.
        clickOn(sec, "lbRecodeKeys");
        answer("Are you sure you want to recode all Keys?", "Yes");
        // The report text is read before its box is answered, since answering closes it.
        String report = content("All Key Files Processed!");
        answer("All Key Files Processed!", "OK");
        assertTrue(report.contains("Updated Files: ") && report.contains(mk), report);
        // The file's bytes must change while its decrypted fields stay the same, so recoding
        // re-encrypts without altering the record.
        assertFalse(java.util.Arrays.equals(before, Files.readAllBytes(mstr().resolve(mk))));
        String rec = record(mstr(), mk);
        assertEquals("MK", field("kt", rec));
        assertEquals("RecodeKey", field("kn", rec));
        assertEquals("rc pass", field("mk", rec));
        await(press(sec, "btSecClose"));
        await(press(lic, "btLDClose"));
        await(done);
        deleteKeys(mk);
    }

    // ---- the rules the jobs rest on ----

    @Test
    void keyRecordFields() throws Exception {
        // Each pair ends with a comma; the record has no pw key.
        String rec = "kt=MMK,dt=20240101120000,kn=Key One,cn=ACME,mk=secret,id=1234,en=Members,md=abc-123,";
        assertEquals("MMK", field("kt", rec));
        assertEquals("Key One", field("kn", rec));
        assertEquals("1234", field("id", rec));
        assertEquals("abc-123", field("md", rec));
        // A missing key yields "ERROR:<key>", and so does any key asked of a record that is
        // "ERROR" or empty.
        assertEquals("ERROR:pw", field("pw", rec));
        assertEquals("ERROR:kn", field("kn", "ERROR"));
        assertEquals("ERROR:kt", field("kt", ""));
    }

    @Test
    void wrongPasswordOnImportIsRefused() throws Exception {
        // A snapshot of the member folder listing; no refused attempt may add or change a file
        // there.
        List<String> keys = List.of(mmbr().toFile().list());
        // a key encrypted with its import password, and one with the product passphrase (read without it)
        for (Path key : List.of(receivedMemberKey("WrongPwKey", "right"), receivedMemberKey("OldKey", "right", main._keyname))) {
            CompletableFuture<Void> done = openImport(key);
            Stage form = window("Import Member Key Password");
            assertFalse(visible(form, "lbImpIncorrectPW"));
            // Near misses: an empty password, a prefix and a trailing space; each must show the
            // label and clear the field.
            for (String wrong : new String[] {"wrong", "", "righ", "right "}) {
                type(form, "txtImpPassword", wrong);
                await(press(form, "btImport"));
                assertTrue(visible(form, "lbImpIncorrectPW"), wrong);
                assertEquals("", text(form, "txtImpPassword"));
            }
            assertEquals(keys, List.of(mmbr().toFile().list()));
            // Cancel closes the form without importing, completing done.
            await(press(form, "btImpCancel"));
            await(done);
            Files.delete(key);
        }
    }

    @Test
    void licenceStatusBranchesWithoutALicenceFile() throws Exception {
        Path dir = Files.createTempDirectory("lcd");
        licensedtl ld = fx(() -> {
            licensedtl l = new licensedtl();
            l._initialize(main.ba, main.mainForm, main.keyLibrary);
            return l;
        });
        // The status is an array of a code and its text; an empty folder gives 5.
        assertArrayEquals(new Object[] {5, "No License"}, fx(() -> (Object[]) ld._getlicensestatus(dir + "/")));
        Files.writeString(dir.resolve("LD1.mkl"), "not a licence");
        // One unreadable .mkl file gives 2; with two such files the count result 4 wins over the
        // format result.
        assertArrayEquals(new Object[] {2, "License Format Bad"}, fx(() -> (Object[]) ld._getlicensestatus(dir + "/")));
        Files.writeString(dir.resolve("LD2.mkl"), "not a licence");
        assertArrayEquals(new Object[] {4, "To Many License"}, fx(() -> (Object[]) ld._getlicensestatus(dir + "/")));
        // expired (1) and other machine (6) need a real licence file, which is never made
        Files.delete(dir.resolve("LD1.mkl"));
        Files.delete(dir.resolve("LD2.mkl"));
        Files.delete(dir);
    }

    @Test
    void importMachineIdAcceptsOnlyAMachineIdFile() throws Exception {
        machineid m = fx(() -> {
            machineid x = new machineid();
            x._initialize(main.ba, main.mainForm, main._keyname);
            return x;
        });
        Path dir = Files.createTempDirectory("mch");
        // Export Machine ID copies the installed file to the chosen <appName>.mch
        Files.copy(Path.of(m._file_path, m._file_name), dir.resolve(main.appName + ".mch"));
        Files.writeString(dir.resolve("junk.mch"), "not a machine id");
        Files.move(receivedMemberKey("NotMchKey", "pw"), dir.resolve("key.mch"));
        // A genuine machine ID file passes; junk text, an encrypted member key and a missing file
        // each return false rather than throwing.
        assertTrue(fx(() -> m._checkmachineidfile(dir + "/", "SecureShare.mch")));
        assertFalse(fx(() -> m._checkmachineidfile(dir + "/", "junk.mch")));
        assertFalse(fx(() -> m._checkmachineidfile(dir + "/", "key.mch")));
        assertFalse(fx(() -> m._checkmachineidfile(dir + "/", "missing.mch")));
        for (String f : new String[] {"SecureShare.mch", "junk.mch", "key.mch"}) {
            Files.delete(dir.resolve(f));
        }
        Files.delete(dir);
    }

    @Test
    void invalidCharactersAreRefused() throws Exception {
        // The characters the warning lists, space-separated, as its text ends.
        String chars = ", = / \\ : *";
        keymgr k = keyManager();
        CompletableFuture<Void> done = later(() -> k._showmasterkeyform(main.getObject()));
        Stage form = window("Master Key");
        String[][] master = {{"a,b", "ok"}, {"ok", "p=q"}, {"x/y", "ok"}, {"ok", "back\\slash"}, {"c:d", "ok"}, {"ok", "st*r"}};
        // The master key count beforehand; no refused attempt may write a file.
        int keys = mstr().toFile().list().length;
        for (String[] c : master) {
            type(form, "txtMKName", c[0]);
            type(form, "txtMKey", c[1]);
            // Not awaited: the warning box is modal and is answered below.
            clickOn(form, "btMKGenerateKey");
            String msg = content("You have invalid chars in your key name or encryption passphrase!");
            answer("You have invalid chars in your key name or encryption passphrase!", "Ok");
            assertTrue(msg.endsWith("Chars not to use: " + chars), msg);
        }
        assertEquals(keys, mstr().toFile().list().length);
        await(clickOn(form, "btMKCancel"));
        await(done);

        keymgr k2 = keyManager();
        done = later(() -> k2._showmemberkeyform(main.getObject()));
        form = window("Member Key");
        // Placeholder values give the member form a selection so Send To File reaches the
        // character check.
        fx(() -> k2._asigncompanyselect(new Object[] {"n", "c", "none.mke"}));
        String[][] member = {{"e,f", "ok"}, {"ok", "p=q"}, {"a/b", "ok"}, {"ok", "b\\s"}, {"c:d", "ok"}, {"ok", "st*r"}};
        // The export count beforehand; every pair holds one bad character, and none may produce an
        // export.
        int exports = base().resolve("Keys/MmbrExp").toFile().list().length;
        for (String[] c : member) {
            type(form, "txtMMKCompEntName", c[0]);
            type(form, "txtMMKPassword", c[1]);
            press(form, "smbSendToMemFile");
            String msg = content("You have invalid chars in your company/entity name or import password!");
            answer("You have invalid chars in your company/entity name or import password!", "Ok");
            assertTrue(msg.endsWith("Chars not to use: " + chars), msg);
        }
        assertEquals(exports, base().resolve("Keys/MmbrExp").toFile().list().length);
        await(clickOn(form, "btMMKCancel"));
        await(done);
    }
}
