// Stand-in for the FTP object of B4J's jNet library (anywheresoftware.b4a.net.FTPWrapper), written from the calls this
// program makes (clsftp, clsemail). The FTP work is done by Apache Commons Net (commons-net): FTPClient for plain FTP,
// FTPSClient for implicit and explicit TLS.
package anywheresoftware.b4a.net;

import anywheresoftware.b4a.BA;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.util.TrustManagerUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * FTP client. Work asked for (SendCommand, UploadFile, Close) runs in call order on one background thread of the
 * current connection; the connection and login happen before the first piece of work, with the settings made after
 * Initialize. Results come back as events on the JavaFX thread:
 * {@code <EventName>_CommandCompleted(Command As String, Success As Boolean, ReplyCode As Int, ReplyString As String)},
 * {@code <EventName>_UploadProgress(ServerPath As String, TotalUploaded As Long, Total As Long)},
 * {@code <EventName>_UploadCompleted(ServerPath As String, Success As Boolean)}.
 * On failure the exception (with the server's reply) is stored first, so {@code LastException} in the event sub reads it.
 */
public class FTPWrapper {
    private static final int TIMEOUT_MS = 60_000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private Connection current;

    /** Stand-in for jNet's CustomTrustManager. The program only constructs one and never hands it to a connection,
     *  so connections check the server's certificate against the JVM's trusted certificates. */
    public static class CustomTrustManager {
    }

    public void Initialize(BA ba, String eventName, String host, int port, String user, String password) {
        if (current != null)
            current.close();
        current = new Connection(this, eventName.toLowerCase(), host, port, user, password);
    }

    /** Passive data connections (the client connects to the server for each transfer). */
    public void setPassiveMode(boolean passive) {
        connection().passive = passive;
    }

    /** Implicit TLS: the connection is encrypted from the start (usually port 990). */
    public void setUseSSL(boolean ssl) {
        connection().implicitTLS = ssl;
    }

    /** Explicit TLS: connect in clear, then AUTH TLS (usually port 21). */
    public void setUseSSLExplicit(boolean ssl) {
        connection().explicitTLS = ssl;
    }

    /** Sends a command on the control connection; raises CommandCompleted. "PROT" on a TLS connection sets the
     *  protection of the data connections too (PBSZ 0 is sent first, as the standard asks). */
    public void SendCommand(BA ba, String command, String param) {
        Connection c = connection();
        c.submit(() -> c.sendCommand(ba, command, param));
    }

    /** Uploads dir/file to serverPath; raises UploadProgress while sending and UploadCompleted at the end. */
    public void UploadFile(BA ba, String dir, String file, boolean asciiFile, String serverPath) {
        Connection c = connection();
        File local = new File(dir, file);
        c.submit(() -> c.upload(ba, local, asciiFile, serverPath));
    }

    /** Closes the connection once the work already asked for is done. */
    public void Close() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    private Connection connection() {
        if (current == null)
            throw new IllegalStateException("FTP object was not initialized.");
        return current;
    }

    /** One Initialize..Close cycle: its settings, its client and its worker thread. */
    private static final class Connection {
        final FTPWrapper sender;
        final String eventName, host, user, password;
        final int port;
        volatile boolean passive, implicitTLS, explicitTLS;
        final ExecutorService worker;
        // used on the worker thread only
        FTPClient client;
        int refusedCode;        // reply of a refused connection or login
        String refusedReply = "";

        Connection(FTPWrapper sender, String eventName, String host, int port, String user, String password) {
            this.sender = sender;
            this.eventName = eventName;
            this.host = host;
            this.port = port;
            this.user = user;
            this.password = password;
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "FTP " + host);
                t.setDaemon(true);
                return t;
            });
        }

        void submit(Runnable r) {
            worker.execute(r);
        }

        void close() {
            worker.execute(this::disconnect);
            worker.shutdown();
        }

        private void raise(BA ba, String event, Object... params) {
            ba.raiseEventFromDifferentThread(sender, eventName + event, params);
        }

        /** Connects and logs in when not connected yet. Throws with the server's reply on refusal. */
        private FTPClient connected() throws IOException {
            if (client != null && client.isConnected())
                return client;
            refusedCode = 0;
            refusedReply = "";
            FTPClient c;
            if (implicitTLS || explicitTLS) {
                FTPSClient s = new FTPSClient("TLS", implicitTLS);
                try {
                    s.setTrustManager(TrustManagerUtils.getDefaultTrustManager(null));
                } catch (GeneralSecurityException e) {
                    throw new IOException("No trusted certificates: " + e.getMessage(), e);
                }
                s.setEndpointCheckingEnabled(true);
                c = s;
            } else {
                c = new FTPClient();
            }
            c.setControlEncoding("UTF-8");
            c.setConnectTimeout(TIMEOUT_MS);
            c.setDefaultTimeout(TIMEOUT_MS);
            c.setDataTimeout(Duration.ofMillis(TIMEOUT_MS));
            client = c;
            try {
                c.connect(host, port);
                if (!FTPReply.isPositiveCompletion(c.getReplyCode()))
                    throw new IOException("FTP server refused the connection: " + reply(c));
                if (!c.login(user, password))
                    throw new IOException("FTP login failed: " + reply(c));
            } catch (IOException e) {
                refusedCode = c.getReplyCode();
                refusedReply = reply(c);
                disconnect();
                throw e;
            }
            return c;
        }

        private void disconnect() {
            FTPClient c = client;
            client = null;
            if (c == null || !c.isConnected())
                return;
            try {
                c.logout();
            } catch (IOException ignored) {
                // the connection is dropped below anyway
            }
            try {
                c.disconnect();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }

        void sendCommand(BA eventBa, String command, String param) {
            boolean success = false;
            int code;
            String replyText;
            try {
                FTPClient c = connected();
                if (c instanceof FTPSClient && command.equalsIgnoreCase("PROT")) {
                    FTPSClient s = (FTPSClient) c;
                    s.execPBSZ(0);
                    s.execPROT(param);   // throws with the reply when refused
                    success = true;
                } else {
                    success = FTPReply.isPositiveCompletion(c.sendCommand(command, param == null || param.isEmpty() ? null : param));
                }
                code = c.getReplyCode();
                replyText = reply(c);
                if (!success)
                    eventBa.setLastException(new IOException(replyText));
            } catch (Exception e) {
                FTPClient c = client;
                if (c != null) {
                    code = c.getReplyCode();
                    replyText = reply(c);
                } else {
                    code = refusedCode;
                    replyText = refusedReply;
                }
                if (replyText.isEmpty())
                    replyText = String.valueOf(e.getMessage());
                eventBa.setLastException(e);
            }
            raise(eventBa, "_commandcompleted", command, success, code, replyText);
        }

        void upload(BA eventBa, File local, boolean ascii, String serverPath) {
            boolean success;
            try {
                FTPClient c = connected();
                c.setFileType(ascii ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
                if (passive)
                    c.enterLocalPassiveMode();
                else
                    c.enterLocalActiveMode();
                final long total = local.length();
                c.setCopyStreamListener(new CopyStreamAdapter() {
                    long lastRaised;

                    @Override
                    public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                        long now = System.currentTimeMillis();
                        if (now - lastRaised >= PROGRESS_INTERVAL_MS || totalBytesTransferred >= total) {
                            lastRaised = now;
                            raise(eventBa, "_uploadprogress", serverPath, totalBytesTransferred, total);
                        }
                    }
                });
                try (InputStream in = new BufferedInputStream(Files.newInputStream(local.toPath()))) {
                    success = c.storeFile(serverPath, in);
                } finally {
                    c.setCopyStreamListener(null);
                }
                if (!success)
                    eventBa.setLastException(new IOException("Upload of " + serverPath + " failed: " + reply(c)));
            } catch (Exception e) {
                eventBa.setLastException(e);
                success = false;
            }
            raise(eventBa, "_uploadcompleted", serverPath, success);
        }

        private static String reply(FTPClient c) {
            String r = c.getReplyString();
            return r == null ? "" : r.trim();
        }
    }
}
