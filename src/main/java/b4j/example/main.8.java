package b4j.example;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application {
    public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);
    public static JFX jfx;
    public static Form mainForm;
    public static String encryptFilePath;
    public static String decryptFilePath;
    public static String extension;
    public static clsconfiglib configLib;
    public static Timer idleTimer;
    public static Form optionsForm;
    public static TextInputControlWrapper.TextFieldWrapper _txtserver;
    public static TextInputControlWrapper.TextFieldWrapper _txtuser;
    public static TextInputControlWrapper.TextFieldWrapper _txtpassword;
    public static ComboBoxWrapper _cbocontype;
    public static TextInputControlWrapper.TextFieldWrapper _txtport;
    public static TextInputControlWrapper.TextFieldWrapper _txtmailto;
    public static LabelWrapper _lbresults;
    public static LabelWrapper _lbmessage;
    public static ProgressIndicatorWrapper _pgstatus;
    public static ButtonWrapper _btemailtest;
    public static ComboBoxWrapper _cboauthmode;
    public static CheckboxWrapper _chkenableemailing;
    public static CheckboxWrapper _chklinuxenable;
    public static TextInputControlWrapper.TextFieldWrapper _txtlinuxsoftname;
    public static TextInputControlWrapper.TextFieldWrapper _txtlinuxcmdline;
    public static Timer applyTimer;
    public static CheckboxWrapper _chkusehtml;
    public static ComboBoxWrapper _cboftpecrypt;
    public static TextInputControlWrapper.TextFieldWrapper _txtftphost;
    public static TextInputControlWrapper.TextFieldWrapper _txtftpuser;
    public static TextInputControlWrapper.TextFieldWrapper _txtftppassword;
    public static TextInputControlWrapper.TextFieldWrapper _txtftpport;
    public static TextInputControlWrapper.TextFieldWrapper _txtftpfolder;
    public static CheckboxWrapper _chkftppassivemode;
    public static CheckboxWrapper _chkenableftp;
    public static LabelWrapper _lbftpresults;
    public static LabelWrapper _lbftptesterror;
    public static ProgressIndicatorWrapper _piftp;
    public static CheckboxWrapper _chkgenencp140;
    public static sharedmod sharedModule;
    private static boolean processGlobalsRun;

    public static String _mioptions_action() throws Exception {
        optionsForm.Initialize(ba, "frmOptions", 600.0, 400.0);
        optionsForm.setResizable(false);
        optionsForm.SetOwner(mainForm);
        optionsForm.getRootPane().LoadLayout(ba, "frmOptions");
        optionsForm.setTitle("Options");
        optionsForm.setIcon(JFX.LoadImage(File.getDirAssets(), "SecureShareIcon.png").getObject());
        _pgstatus.setVisible(false);
        _btemailtest.setEnabled(false);
        _lbresults.setText("");
        _lbmessage.setText("");
        _btemailtest.setEnabled(true);
        _cbocontype.getItems().Add("None");
        _cbocontype.getItems().Add("SSL");
        _cbocontype.getItems().Add("TLS");
        _cbocontype.setValue("SSL");
        _cboauthmode.getItems().Add("Plain");
        _cboauthmode.getItems().Add("Login");
        _cboauthmode.getItems().Add("Cram Md5");
        _cboauthmode.setValue("Plain");
        _cboftpecrypt.getItems().Add("None");
        _cboftpecrypt.getItems().Add("SSL/TSL - Implicit");
        _cboftpecrypt.getItems().Add("SSL/TSL - Explicit");
        _cboftpecrypt.getItems().Add("SFTP - SSH");
        _cboftpecrypt.setValue("None");
        _lbftpresults.setText("");
        _lbftptesterror.setText("");
        _piftp.setVisible(false);
        // Load the stored settings; sensitive values are stored encoded
        _chkgenencp140.setChecked(BA.ObjectToBoolean(configLib.getSetting("GENencp140", "false")));
        _chkenableemailing.setChecked(BA.ObjectToBoolean(configLib.getSetting("EMEnableOption", "false")));
        _txtserver.setText(sharedmod.decryptSetting(BA.ObjectToString(configLib.getSetting("EMserver", ""))));
        _txtuser.setText(sharedmod.decryptSetting(BA.ObjectToString(configLib.getSetting("EMuser", ""))));
        _txtpassword.setText(sharedmod.decryptSetting(BA.ObjectToString(configLib.getSetting("EMpswrd", ""))));
        _txtmailto.setText(sharedmod.decryptSetting(BA.ObjectToString(configLib.getSetting("EMmailto", ""))));
        _txtport.setText(BA.ObjectToString(configLib.getSetting("EMport", "")));
        _cbocontype.setValue(configLib.getSetting("EMcontype", ""));
        _cboauthmode.setValue(configLib.getSetting("EMauthmode", ""));
        _chkusehtml.setChecked(BA.ObjectToBoolean(configLib.getSetting("EMUseHTML", "false")));
        _chklinuxenable.setChecked(BA.ObjectToBoolean(configLib.getSetting("LXEnableOption", "false")));
        _txtlinuxsoftname.setText(BA.ObjectToString(configLib.getSetting("LXSoftwareName", "")));
        _txtlinuxcmdline.setText(BA.ObjectToString(configLib.getSetting("LXCmdLineArg", "")));
        _cboftpecrypt.setValue(configLib.getSetting("FTPecrypt", ""));
        _txtftphost.setText(sharedmod.decryptSetting(BA.ObjectToString(configLib.getSetting("FtpHost", ""))));
        _txtftpuser.setText(sharedmod.decryptSetting(BA.ObjectToString(configLib.getSetting("FtpUser", ""))));
        _txtftppassword.setText(sharedmod.decryptSetting(BA.ObjectToString(configLib.getSetting("FtpPassword", ""))));
        _txtftpport.setText(BA.ObjectToString(configLib.getSetting("FtpPort", "")));
        _txtftpfolder.setText(BA.ObjectToString(configLib.getSetting("FtpFolder", "")));
        _chkftppassivemode.setChecked(BA.ObjectToBoolean(configLib.getSetting("FTPpassivemode", "")));
        _chkenableftp.setChecked(BA.ObjectToBoolean(configLib.getSetting("EnableFTP", "false")));
        updateEmailControls();
        setLinuxFieldsEnabled();
        updateFtpControls();
        applyTimer.Initialize(ba, "btApplyTimer", 200L);
        applyTimer.setEnabled(true);
        optionsForm.ShowAndWait();
        return "";
    }

    public static String _miveiwdec_action() throws Exception {
        sharedmod.openPath(decryptFilePath, "");
        return "";
    }

    public static String _miveiwmmkexport_action() throws Exception {
        sharedmod.openPath(extension, "");
        return "";
    }

    public static String _miviewenc_action() throws Exception {
        sharedmod.openPath(File.GetFileParent(encryptFilePath), "");
        return "";
    }

    // Reminds the user to back up the encryption keys when no backup was made yet
    // or the last one is 90 days old or more.
    public static String _notification_tick() throws Exception {
        idleTimer.setEnabled(false);
        if (configLib.getSetting("KeyBackupNTEnable", "1").equals("1") && countFiles() > 0) {
            if (!configLib.getSetting("KeyBackupLast", "").equals("")
                    && configLib.getSetting("KeyBackupLast", "") != null) {
                long lastBackup = BA.ObjectToLongNumber(configLib.getSetting("KeyBackupLast", DateTime.getNow()));
                if (daysBetween(lastBackup, DateTime.getNow()) >= 90) {
                    String title = "Backup";
                    String message = new StringBuilder().append("It\u2019s been ")
                            .append(BA.NumberToString(daysBetween(lastBackup, DateTime.getNow())))
                            .append(" days since your last backup, it is recommended to perform a backup of your encryption keys every 90 days, do you wish to do this now?")
                            .toString();
                    int result = JFX.Msgbox2(mainForm, message, title, "Yes", "Not Now", "Do not ask again", JFX.MSGBOX_WARNING);
                    if (result == DialogResponse.POSITIVE) {
                        _mibackupkeys_action();
                    } else if (result == DialogResponse.NEGATIVE) {
                        configLib.putSetting("KeyBackupNTEnable", "0");
                        configLib.saveSettings();
                    }
                }
            } else {
                String title = "Backup";
                String message = "It is recommended to perform a backup of your encryption keys, do you wish to do this now?";
                int result = JFX.Msgbox2(mainForm, message, title, "Yes", "Not Now", "Do not ask again", JFX.MSGBOX_WARNING);
                if (result == DialogResponse.POSITIVE) {
                    _mibackupkeys_action();
                } else if (result == DialogResponse.NEGATIVE) {
                    configLib.putSetting("KeyBackupNTEnable", "0");
                    configLib.saveSettings();
                }
            }
        }
        return "";
    }

    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                _process_globals();
                clslargefileencr._process_globals();
                sharedmod._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
