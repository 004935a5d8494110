// Stand-in for the SMTP object of B4J's jNet library (anywheresoftware.b4a.net.SMTPWrapper), written from the calls
// this program makes (clsemail). The mail is built and sent by Jakarta Mail (org.eclipse.angus:angus-mail).
package anywheresoftware.b4a.net;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * Sends one mail per Send call on a background thread and then raises {@code <EventName>_MessageSent(Success As Boolean)}
 * on the JavaFX thread. On failure the exception is stored first, so {@code LastException} in the event sub reads it.
 * The message fields (Sender, To, Subject, Body, HtmlBody, attachments) are set anew by Initialize; Send leaves them as
 * they are (the program reads the recipients list again in its MessageSent subs).
 */
public class SMTPWrapper {
    /** Values of AuthMethod: names of SASL / SMTP AUTH mechanisms. */
    public static final String AUTH_PLAIN = "PLAIN";
    public static final String AUTH_LOGIN = "LOGIN";
    public static final String AUTH_CRAM_MD5 = "CRAM-MD5";

    private static final int TIMEOUT_MS = 60_000;

    /** Sender address ("a@b.c" or "Name <a@b.c>"). */
    public String Sender = "";

    private String host = "";
    private int port;
    private String user = "";
    private String password = "";
    private String eventName = "";
    private boolean startTLSMode;
    private boolean useSSL;
    private String authMethod;   // null: any mechanism both sides support
    private java.util.List<Object> to = new ArrayList<>();
    private String subject = "";
    private String body = "";
    private boolean htmlBody;
    private final java.util.List<File> attachments = new ArrayList<>();

    public void Initialize(String host, int port, String user, String password, String eventName) {
        this.host = host;
        this.port = port;
        this.user = user == null ? "" : user;
        this.password = password == null ? "" : password;
        this.eventName = eventName.toLowerCase();
        startTLSMode = false;
        useSSL = false;
        authMethod = null;
        Sender = "";
        to = new ArrayList<>();
        subject = "";
        body = "";
        htmlBody = false;
        attachments.clear();
    }

    /** The recipients list (the same list object that was given to setTo). */
    public List getTo() {
        List l = new List();
        l.setObject(to);
        return l;
    }

    public void setTo(List list) {
        java.util.List<Object> o = list == null ? null : list.getObject();
        to = o == null ? new ArrayList<>() : o;
    }

    public void setSubject(String subject) {
        this.subject = subject == null ? "" : subject;
    }

    public void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    public void setHtmlBody(boolean html) {
        this.htmlBody = html;
    }

    /** Connect in clear and switch to TLS with STARTTLS (required). */
    public void setStartTLSMode(boolean startTLS) {
        this.startTLSMode = startTLS;
    }

    /** Connect with TLS from the start (SMTPS, usually port 465). */
    public void setUseSSL(boolean ssl) {
        this.useSSL = ssl;
    }

    /** One of AUTH_PLAIN, AUTH_LOGIN, AUTH_CRAM_MD5. */
    public void setAuthMethod(String method) {
        this.authMethod = method;
    }

    public void AddAttachment(String dir, String fileName) {
        attachments.add(new File(dir, fileName));
    }

    /** Sends the message in the background; raises MessageSent(success) on the JavaFX thread when done. */
    public void Send(final BA ba) {
        // take a copy of everything now: the program may change its lists while the mail is on its way
        final Properties props = sessionProperties();
        final String from = Sender;
        final java.util.List<String> recipients = new ArrayList<>();
        for (Object o : to)
            recipients.add(String.valueOf(o));
        final String subj = subject, text = body;
        final boolean html = htmlBody;
        final java.util.List<File> files = new ArrayList<>(attachments);
        final String h = host, u = user, p = password, event = eventName + "_messagesent";
        final int prt = port > 0 ? port : -1;   // -1: the usual port (25, or 465 with UseSSL)
        // Unlike jNet's Send, which clears the message fields once it has sent, this stub leaves
        // Sender, To, Subject, Body and the attachments as they are, so a second Send with no new
        // values sends the same mail again.
        Thread t = new Thread(() -> {
            boolean success;
            try {
                Session session = Session.getInstance(props);
                MimeMessage msg = buildMessage(session, from, recipients, subj, text, html, files);
                try (Transport transport = session.getTransport("smtp")) {
                    if (props.getProperty("mail.smtp.auth").equals("true"))
                        transport.connect(h, prt, u, p);
                    else
                        transport.connect(h, prt, null, null);
                    transport.sendMessage(msg, msg.getAllRecipients());
                }
                success = true;
            } catch (Exception e) {
                ba.setLastException(e);
                success = false;
            }
            ba.raiseEventFromDifferentThread(this, event, success);
        }, "SMTP send");
        t.setDaemon(true);
        t.start();
    }

    private Properties sessionProperties() {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(port));
        props.put("mail.smtp.connectiontimeout", String.valueOf(TIMEOUT_MS));
        props.put("mail.smtp.timeout", String.valueOf(TIMEOUT_MS));
        props.put("mail.smtp.writetimeout", String.valueOf(TIMEOUT_MS));
        props.put("mail.smtp.auth", String.valueOf(!user.isEmpty()));
        if (useSSL) {
            props.put("mail.smtp.ssl.enable", "true");
            props.put("mail.smtp.ssl.checkserveridentity", "true");
        }
        if (startTLSMode) {
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.starttls.required", "true");
            props.put("mail.smtp.ssl.checkserveridentity", "true");
        }
        if (authMethod != null && !authMethod.isEmpty()) {
            props.put("mail.smtp.auth.mechanisms", authMethod);
            if (authMethod.equals(AUTH_CRAM_MD5)) {
                // Jakarta Mail has no built-in CRAM-MD5; the JDK's SASL client does it
                props.put("mail.smtp.sasl.enable", "true");
                props.put("mail.smtp.sasl.mechanisms", AUTH_CRAM_MD5);
            }
        }
        if (!Sender.isEmpty()) {
            try {
                props.put("mail.smtp.from", new InternetAddress(Sender).getAddress());
            } catch (Exception ignored) {
                // a malformed sender is reported by the send itself
            }
        }
        return props;
    }

    private static MimeMessage buildMessage(Session session, String from, java.util.List<String> recipients, String subject,
                                            String body, boolean html, java.util.List<File> files) throws Exception {
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(from, true));
        for (String r : recipients) {
            if (!r.trim().isEmpty())
                msg.addRecipients(Message.RecipientType.TO, InternetAddress.parse(r.trim(), true));
        }
        msg.setSubject(subject, "UTF-8");
        msg.setSentDate(new Date());
        String subtype = html ? "html" : "plain";
        if (files.isEmpty()) {
            msg.setText(body, "UTF-8", subtype);
        } else {
            MimeMultipart mp = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8", subtype);
            mp.addBodyPart(text);
            for (File f : files) {
                MimeBodyPart att = new MimeBodyPart();
                att.setDataHandler(new DataHandler(new FileDataSource(f)));
                att.setFileName(f.getName());
                att.setDisposition(MimeBodyPart.ATTACHMENT);
                // base64 whatever the type, so files (encrypted ones too) arrive byte for byte, line ends included
                att.setHeader("Content-Transfer-Encoding", "base64");
                mp.addBodyPart(att);
            }
            msg.setContent(mp);
        }
        msg.saveChanges();
        return msg;
    }
}
