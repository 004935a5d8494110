/*
 * Starts local SMTP (GreenMail), FTP (Apache FtpServer) and SFTP (Apache SSHD) servers on
 * loopback, then drives the program's e-mail test, FTP test and encrypt-and-share path against
 * them, checking what each server received and which log rows appear. The servers start once
 * before all tests and stop after them, and the mailbox is purged before each test, so message 0
 * is always that test's mail. Settings snapshot and restore, and the Options helpers, come from
 * OptionsJobsTest; the selected key name, company and file of main are saved and put back as well.
 * selectKey makes the master key once and reuses it for every share.
 */
package b4j.example;

import static b4j.example.AppHarness.fx;
import static b4j.example.AppHarness.later;
import static b4j.example.AppHarness.node;
import static b4j.example.AppHarness.press;
import static b4j.example.AppHarness.type;
import static b4j.example.AppHarness.until;
import static b4j.example.OptionsJobsTest.choose;
import static b4j.example.OptionsJobsTest.closeOptions;
import static b4j.example.OptionsJobsTest.openOptions;
import static b4j.example.OptionsJobsTest.tick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javafx.scene.control.ListView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShareJobsTest {
    static GreenMail mail;
    static FtpServer ftp;
    static SshServer sftp;
    static int ftpPort;
    static Path ftpRoot, sftpRoot;
    /**
     * File name of the master key made by the first selectKey call and reused afterwards.
     */
    static String keyFile;
    private java.util.Map<Object, Object> kept;
    /**
     * Selected key name, company and key file of main, in that order.
     */
    private String[] keptKey;

    @BeforeAll
    static void servers() throws Exception {
        AppHarness.start();
        mail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // Mailbox address, login and password the e-mail tests type into Options.
        mail.setUser("me@example.test", "mailer", "secret");

        ftpRoot = Files.createTempDirectory("ftp-root");
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        ftpPort = freePort();
        lf.setPort(ftpPort);
        sf.addListener("default", lf.createListener());
        BaseUser u = new BaseUser();
        u.setName("uploader");
        u.setPassword("ftp-secret");
        u.setHomeDirectory(ftpRoot.toString());
        // Write permission lets the uploads create files under ftpRoot.
        u.setAuthorities(List.of(new WritePermission()));
        org.apache.ftpserver.ftplet.UserManager um = new PropertiesUserManagerFactory().createUserManager();
        // Saving the user adds it to the user manager the server then uses.
        um.save(u);
        sf.setUserManager(um);
        ftp = sf.createServer();
        ftp.start();

        sftpRoot = Files.createTempDirectory("sftp-root");
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; the tests read the bound port back through
        // getPort.
        sftp.setPort(0);
        // The host key is generated into a temporary file, so a new key is made on every run.
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("host.ser")));
        // Only sftpuser with sftp-secret is accepted; any other pair fails authentication.
        sftp.setPasswordAuthenticator((user, pw, s) -> "sftpuser".equals(user) && "sftp-secret".equals(pw));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // The virtual file system roots every session at sftpRoot, so uploads land there.
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
        sftp.start();
    }

    @AfterAll
    static void stop() throws Exception {
        mail.stop();
        ftp.stop();
        sftp.stop();
    }

    static int freePort() throws Exception {
        // Binding port 0 and closing the socket yields a port number that was free at that moment.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Each test leaves the settings and the chosen key as it found them. */
    @BeforeEach
    void keep() throws Exception {
        kept = OptionsJobsTest.settings();
        keptKey = new String[] {main.selectedKeyName, main.selectedCompanyName, main.selectedKeyFile};
        // Purging makes the received-message list start empty for each test.
        mail.purgeEmailFromAllMailboxes();
    }

    @AfterEach
    void restore() throws Exception {
        OptionsJobsTest.restore(kept);
        main.selectedKeyName = keptKey[0];
        main.selectedCompanyName = keptKey[1];
        main.selectedKeyFile = keptKey[2];
    }

    /** Options → Email: fills the server fields, presses Test and returns "result | message" once reported. */
    static String emailTest(String conType, String password) throws Exception {
        Stage w = openOptions();
        tick(w, "chkEnableEmailing", true);
        type(w, "txtServer", "127.0.0.1");
        type(w, "txtPort", String.valueOf(mail.getSmtp().getPort()));
        type(w, "txtUser", "mailer");
        type(w, "txtPassword", password);
        type(w, "txtMailTo", "me@example.test");
        choose(w, "cboConType", conType);
        choose(w, "cboAuthMode", "Plain");
        // Test is pressed without waiting, because the result is reported in labels.
        press(w, "btEmailTest");
        // The result label turning non-empty marks that the test has reported.
        until(() -> !fx(() -> main._lbresults.getText()).isEmpty());
        String r = fx(() -> main._lbresults.getText() + " | " + main._lbmessage.getText());
        closeOptions(w);
        return r;
    }

    @Test
    void emailTestReportsSuccessfulAndTheServerHoldsTheTestMail() throws Exception {
        String r = emailTest("None", "secret");
        assertTrue(r.startsWith("Successful"), r);
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        MimeMessage m = mail.getReceivedMessages()[0];
        assertEquals("SecureShare - Test message", m.getSubject());
        assertEquals("me@example.test", m.getAllRecipients()[0].toString());
        assertTrue(AppHarness.logRows().contains("Sent Test Email"));
    }

    /** Selects the master key made for these tests as the Key Manager hands it to main. */
    static void selectKey() throws Exception {
        if (keyFile == null) {
            keyFile = AppHarness.makeMasterKey("optshare", "pass");
        }
        fx(() -> {
            keymgr k = new keymgr();
            k._initialize(main.ba, main.mainForm, main.keyLibrary);
            // The key record is read from the backup folder, and its kn and cn fields with the
            // file name are passed to main as the Key Manager would.
            String rec = k._readdefaultencryptedfile(main._backupbasename, keyFile);
            return main._asigncompanyselect(new Object[] {k._getfieldvalue("kn", rec), k._getfieldvalue("cn", rec), keyFile});
        });
    }

    /** Drops a new file on the encrypt icon and picks target (Email, FTP) in the share-to dialog; returns the
     *  encrypted file. */
    static Path encryptAndShare(String target) throws Exception {
        selectKey();
        Path src = Files.createTempDirectory("share").resolve("report-" + target + ".txt");
        Files.writeString(src, "quarterly figures for " + target);
        // A one-item list of the new file, as the drop handler expects.
        anywheresoftware.b4a.objects.collections.List files = new anywheresoftware.b4a.objects.collections.List();
        files.Initialize();
        files.Add(src.toString());
        // later is used because the handler stops at the share-to dialog.
        later(() -> main._imfileenc_dragdropped(null, files));
        ListView<Object> lv = node(AppHarness.stageWith("lvShareTo"), "lvShareTo");
        // The first pending file is the encrypted output, read before a target is chosen.
        Path encrypted = Path.of(fx(() -> (String) main.pendingFiles.Get(0)));
        fx(() -> {
            for (int i = 0; i < lv.getItems().size(); i++) {
                // Items whose pane user data equals the target are selected; selecting one starts
                // that share.
                if (target.equals(((Pane) lv.getItems().get(i)).getUserData())) {
                    lv.getSelectionModel().select(i);
                }
            }
            return null;
        });
        return encrypted;
    }

    /** Settings as a user would have applied them in Options: key, value, key, value... */
    static void put(Object... kv) throws Exception {
        fx(() -> {
            // Even indexes are keys and odd ones their values; an odd-length list fails with an
            // index error.
            for (int i = 0; i < kv.length; i += 2) {
                main.configLib.putSetting((String) kv[i], kv[i + 1]);
            }
            return null;
        });
    }

    @Test
    void encryptedFileSentByMailArrivesAsItsAttachment() throws Exception {
        // Values that Options stores encoded are encoded here too, so the program decodes them as
        // it would after Apply.
        put("EMEnableOption", "true", "EnableFTP", "false", "EMserver", sharedmod.encodeValue("127.0.0.1"),
                "EMport", String.valueOf(mail.getSmtp().getPort()), "EMuser", sharedmod.encodeValue("mailer"),
                "EMpswrd", sharedmod.encodeValue("secret"), "EMmailto", sharedmod.encodeValue("me@example.test"),
                "EMcontype", "None", "EMauthmode", "Plain");
        Path encrypted = encryptAndShare("Email");
        Stage em = AppHarness.stageWith("txtEmTo");
        // The attachment field lists the encrypted file's name followed by "; ".
        assertEquals(encrypted.getFileName() + "; ", AppHarness.text(em, "txtEmAttached"));
        type(em, "txtEmTo", "you@example.test");
        press(em, "btEmSend").get(10, TimeUnit.SECONDS);
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        MimeMessage m = mail.getReceivedMessages()[0];
        assertEquals("SecureShare Encrypted Message", m.getSubject());
        // Part 1 of the multipart message is the attachment.
        Part att = ((Multipart) m.getContent()).getBodyPart(1);
        assertEquals(encrypted.getFileName().toString(), att.getFileName());
        try (InputStream in = att.getInputStream()) {
            // The attached bytes must match the encrypted file exactly.
            assertArrayEquals(Files.readAllBytes(encrypted), in.readAllBytes());
        }
        until(() -> AppHarness.logRows().contains("Sent Through Email"));
    }

    @Test
    void encryptedFileUploadedByFtpAndSftpLandsOnTheServers() throws Exception {
        put("EMEnableOption", "false", "EnableFTP", "true", "FTPecrypt", "None",
                "FtpHost", sharedmod.encodeValue("127.0.0.1"), "FtpPort", String.valueOf(ftpPort),
                "FtpUser", sharedmod.encodeValue("uploader"), "FtpPassword", sharedmod.encodeValue("ftp-secret"),
                "FtpFolder", "/", "FTPpassivemode", "true");
        Path encrypted = encryptAndShare("FTP");
        Path landed = ftpRoot.resolve(encrypted.getFileName().toString());
        // Waiting for the log row makes sure the upload has finished before the landed file is
        // read.
        until(() -> AppHarness.logRows().contains("Sent Through FTP | /" + encrypted.getFileName()));
        assertArrayEquals(Files.readAllBytes(encrypted), Files.readAllBytes(landed));

        put("FTPecrypt", "SFTP - SSH", "FtpPort", String.valueOf(sftp.getPort()),
                "FtpUser", sharedmod.encodeValue("sftpuser"), "FtpPassword", sharedmod.encodeValue("sftp-secret"));
        // Removing known_hosts makes the SFTP upload ask the host-key question, answered "Yes"
        // below.
        Files.deleteIfExists(Path.of(main._strsftp_dir, "known_hosts"));
        Path encrypted2 = encryptAndShare("FTP");
        AppHarness.answer("authenticity", "Yes");
        // both uploads carry the same name: wait for the second row
        until(() -> AppHarness.logRows().split(Pattern.quote("Sent Through FTP | /" + encrypted2.getFileName()), -1).length == 3);
        assertArrayEquals(Files.readAllBytes(encrypted2), Files.readAllBytes(sftpRoot.resolve(encrypted2.getFileName().toString())));
    }

    /** Options → FTP: fills the server fields, presses Test (answering the host-key question) and returns
     *  "result | error" once reported. */
    static String ftpTest(String encryption, int port, String user, String password) throws Exception {
        Stage w = openOptions();
        tick(w, "chkEnableFTP", true);
        choose(w, "cboFTPEcrypt", encryption);
        type(w, "txtFTPHost", "127.0.0.1");
        type(w, "txtFTPPort", String.valueOf(port));
        type(w, "txtFTPUser", user);
        type(w, "txtFTPPassword", password);
        type(w, "txtFTPFolder", "/");
        tick(w, "chkFTPPassiveMode", true);
        // Known hosts are removed so an SFTP test always asks about the host key.
        Files.deleteIfExists(Path.of(main._strsftp_dir, "known_hosts"));
        press(w, "btFTPtest");
        // Only SFTP asks about host authenticity; plain FTP would leave no question to answer.
        if (encryption.startsWith("SFTP")) {
            AppHarness.answer("authenticity", "Yes");
        }
        until(() -> !fx(() -> main._lbftpresults.getText()).isEmpty());
        String r = fx(() -> main._lbftpresults.getText() + " | " + main._lbftptesterror.getText());
        closeOptions(w);
        return r;
    }

    @Test
    void ftpAndSftpTestReportSuccessfulAndTheServersHoldTheTestFile() throws Exception {
        // A success leaves the error label empty, hence nothing after " | ".
        assertEquals("FTP Test Upload: Successful | ", ftpTest("None", ftpPort, "uploader", "ftp-secret"));
        assertTrue(Files.readString(ftpRoot.resolve("Test_FTP_Upload.txt")).contains("uploaded for testing connectivity"));

        assertEquals("SFTP Test Upload: Successful | ", ftpTest("SFTP - SSH", sftp.getPort(), "sftpuser", "sftp-secret"));
        assertTrue(Files.readString(sftpRoot.resolve("Test_FTP_Upload.txt")).contains("uploaded for testing connectivity"));
        assertTrue(Files.readString(Path.of(main._strsftp_dir, "known_hosts")).startsWith("[127.0.0.1]:" + sftp.getPort()));
    }

    @Test
    void wrongPasswordsReportFailedWithTheServersReason() throws Exception {
        String r = emailTest("None", "wrong");
        // 535 is the SMTP reply for failed authentication, 530 the FTP reply for a failed login.
        assertTrue(r.startsWith("Failed | ") && r.contains("535"), r);
        r = ftpTest("None", ftpPort, "uploader", "wrong");
        assertTrue(r.startsWith("FTP Test Upload: Failed | ") && r.contains("530"), r);
        r = ftpTest("SFTP - SSH", sftp.getPort(), "sftpuser", "wrong");
        assertTrue(r.startsWith("SFTP Test Upload: Failed | ") && r.contains("Auth fail"), r);
        // A rejected login must not have delivered any mail.
        assertTrue(mail.getReceivedMessages().length == 0);
    }

    /** sharedmod.sslModeCode as clsemail uses it: TLS asks the plain server for STARTTLS, SSL fails its TLS
     *  handshake while connecting (None: the plain connection of the e-mail test above). */
    @Test
    void connectionTypesTlsAndSslReachClsemailAsStartTlsAndSsl() throws Exception {
        String r = emailTest("TLS", "secret");
        // The plain server offers no STARTTLS, so TLS fails with a message naming it.
        assertTrue(r.startsWith("Failed | ") && r.contains("STARTTLS"), r);
        r = emailTest("SSL", "secret");
        // SSL fails while connecting, and the message gives host and port.
        assertEquals("Failed | Could not connect to SMTP host: 127.0.0.1, port: " + mail.getSmtp().getPort(), r);
    }
}
