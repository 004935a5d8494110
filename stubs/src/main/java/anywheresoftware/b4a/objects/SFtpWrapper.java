// Stand-in for the SFtp object of B4J's jSFTP library (anywheresoftware.b4a.objects.SFtpWrapper), written from the
// calls this program makes (clsftp). The SSH / SFTP work is done by JSch (com.github.mwiede:jsch).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SFTP client. Uploads run in call order on one background thread of the current connection; the SSH connection and
 * login happen before the first upload. Events, all on the JavaFX thread:
 * {@code <EventName>_UploadProgress(ServerPath As String, TotalUploaded As Long, Total As Long)},
 * {@code <EventName>_UploadCompleted(ServerPath As String, Success As Boolean)} (LastException set on failure),
 * {@code <EventName>_PromptYesNo(Message As String)}: a question (e.g. an unknown host key); the connection waits until
 * the sub calls SetPromptResult, {@code <EventName>_ShowMessage(Message As String)}: a message from the SSH layer.
 * Host keys the user accepts are kept in the known-hosts file given to SetKnownHostsStore (OpenSSH format).
 */
public class SFtpWrapper {
    private static final int TIMEOUT_MS = 60_000;
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final long PROMPT_TIMEOUT_MINUTES = 30;

    private Connection current;

    public void Initialize(BA ba, String eventName, String user, String password, String host, int port) {
        if (current != null)
            current.close(true);
        current = new Connection(this, ba, eventName.toLowerCase(), user, password, host, port);
    }

    /** The known-hosts file is dir/fileName; it is made (with its folder) when it does not exist. */
    public void SetKnownHostsStore(String dir, String fileName) {
        connection().knownHosts = fileName == null || fileName.isEmpty() ? null : new File(dir, fileName);
    }

    /** Uploads dir/fileName to serverPath. */
    public void UploadFile(BA ba, String dir, String fileName, String serverPath) {
        Connection c = connection();
        File local = new File(dir, fileName);
        c.worker.execute(() -> c.upload(ba, local, serverPath));
    }

    /** The answer to the pending PromptYesNo event. */
    public void SetPromptResult(boolean result) {
        if (current != null)
            current.answers.offer(result);
    }

    /** Closes the connection once the work already asked for is done. */
    public void Close() {
        if (current != null) {
            current.close(false);
            current = null;
        }
    }

    private Connection connection() {
        if (current == null)
            throw new IllegalStateException("SFtp object was not initialized.");
        return current;
    }

    /** One Initialize..Close cycle: its settings, its SSH session and its worker thread. */
    private static final class Connection implements UserInfo, UIKeyboardInteractive {
        final SFtpWrapper sender;
        final BA ba;
        final String eventName, user, password, host;
        final int port;
        volatile File knownHosts;
        final ExecutorService worker;
        final LinkedBlockingQueue<Boolean> answers = new LinkedBlockingQueue<>();
        volatile boolean cancelled;
        // used on the worker thread only
        Session session;
        ChannelSftp channel;
        boolean passwordSent;

        Connection(SFtpWrapper sender, BA ba, String eventName, String user, String password, String host, int port) {
            this.sender = sender;
            this.ba = ba;
            this.eventName = eventName;
            this.user = user;
            this.password = password == null ? "" : password;
            this.host = host;
            this.port = port;
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "SFTP " + host);
                t.setDaemon(true);
                return t;
            });
        }

        void close(boolean cancelPrompt) {
            if (cancelPrompt) {
                cancelled = true;
                answers.offer(false);
            }
            worker.execute(this::disconnect);
            worker.shutdown();
        }

        private ChannelSftp connected() throws Exception {
            if (channel != null && channel.isConnected())
                return channel;
            disconnect();
            JSch jsch = new JSch();
            File kh = knownHosts;
            File made = null;
            if (kh != null) {
                if (!kh.exists()) {
                    File parent = kh.getAbsoluteFile().getParentFile();
                    if (parent != null)
                        parent.mkdirs();
                    if (kh.createNewFile())
                        made = kh;
                }
                jsch.setKnownHosts(kh.getPath());
            }
            try {
                Session s = jsch.getSession(user, host, port);
                s.setPassword(password.getBytes(StandardCharsets.UTF_8));
                s.setUserInfo(this);
                s.setConfig("StrictHostKeyChecking", "ask");
                s.setConfig("PreferredAuthentications", "password,keyboard-interactive");
                s.setTimeout(TIMEOUT_MS);
                session = s;
                passwordSent = false;
                s.connect(TIMEOUT_MS);
                ChannelSftp ch = (ChannelSftp) s.openChannel("sftp");
                ch.connect(TIMEOUT_MS);
                channel = ch;
                return ch;
            } catch (Exception e) {
                disconnect();
                throw e;
            } finally {
                // a known-hosts file made here that got no key (host key refused) is taken away again
                if (made != null && made.length() == 0)
                    made.delete();
            }
        }

        private void disconnect() {
            if (channel != null) {
                channel.disconnect();
                channel = null;
            }
            if (session != null) {
                session.disconnect();
                session = null;
            }
        }

        void upload(BA eventBa, File local, String serverPath) {
            boolean success;
            try {
                ChannelSftp ch = connected();
                final long total = local.length();
                SftpProgressMonitor monitor = new SftpProgressMonitor() {
                    long done, lastRaised;

                    @Override
                    public void init(int op, String src, String dest, long max) {
                    }

                    @Override
                    public boolean count(long count) {
                        done += count;
                        long now = System.currentTimeMillis();
                        if (now - lastRaised >= PROGRESS_INTERVAL_MS || done >= total) {
                            lastRaised = now;
                            eventBa.raiseEventFromDifferentThread(sender, eventName + "_uploadprogress", serverPath, done, total);
                        }
                        return true;
                    }

                    @Override
                    public void end() {
                    }
                };
                try (InputStream in = new BufferedInputStream(Files.newInputStream(local.toPath()))) {
                    ch.put(in, serverPath, monitor, ChannelSftp.OVERWRITE);
                }
                success = true;
            } catch (Exception e) {
                eventBa.setLastException(authRefused(e));
                success = false;
            }
            eventBa.raiseEventFromDifferentThread(sender, eventName + "_uploadcompleted", serverPath, success);
        }

        /** JSch reports "Auth cancel" when it may not ask for another password after the server refused the one given;
         *  here that means the server refused the user name or password. */
        private static Exception authRefused(Exception e) {
            String m = e.getMessage();
            if (e instanceof JSchException && m != null && m.startsWith("Auth cancel"))
                return new JSchException("Auth fail" + m.substring("Auth cancel".length()) + ": user name or password refused", e);
            return e;
        }

        // ---- UserInfo: questions and messages from JSch, raised as events on the JavaFX thread ----

        @Override
        public boolean promptYesNo(String message) {
            if (cancelled || !ba.subExists(eventName + "_promptyesno"))
                return false;
            answers.clear();
            ba.raiseEventFromDifferentThread(sender, eventName + "_promptyesno", message);
            try {
                Boolean answer = answers.poll(PROMPT_TIMEOUT_MINUTES, TimeUnit.MINUTES);
                return answer != null && answer && !cancelled;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        @Override
        public void showMessage(String message) {
            ba.raiseEventFromDifferentThread(sender, eventName + "_showmessage", message);
        }

        @Override
        public String getPassphrase() {
            return null;
        }

        @Override
        public boolean promptPassphrase(String message) {
            return false;
        }

        @Override
        public String getPassword() {
            return password;
        }

        /** Asked only after the password given to Initialize was refused: no second try. */
        @Override
        public boolean promptPassword(String message) {
            return false;
        }

        /** keyboard-interactive login: the password given to Initialize answers the server's one hidden prompt, once. */
        @Override
        public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt, boolean[] echo) {
            if (passwordSent || prompt.length != 1 || echo[0])
                return null;
            passwordSent = true;
            return new String[] {password};
        }
    }
}
