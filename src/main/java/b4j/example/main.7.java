package b4j.example;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import javafx.application.Application;

public class main extends Application {
    public static BA ba;
    public static JFX jfx;
    public static Form mainForm;
    
    public static String baseDir;
    public static String keyLibrary;
    public static String encryptedFileDir;
    public static String encryptedExtension;
    public static String backupBaseName;
    public static String cryptIv;
    public static String companyCode;
    public static String extension;
    public static String configFileName;
    
    public static clsconfiglib configLib;
    public static String _strsftp_dir;
    public static String _strsftp_filename;
    public static String ftpUser;
    
    public static String appName;
    public static sharedmod shared;
    
    static {
        ba = new FxBA("b4j.example", "b4j.example.main", null);
    }
    
    public static String _mibackupkeys_action()  throws Exception {
        String keyPath = "";
        
        DateTime.setDateFormat("yyyyMMdd");
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Backup Keys");
        fc.SetExtensionFilter("ZIP", Common.ArrayToList(new String[]{"*.zip"}));
        fc.setInitialFileName(appName + "_KeyBackup_" + DateTime.Date(DateTime.getNow()) + ".zip");
        
        keyPath = fc.ShowSave(mainForm);
        if (keyPath.equals("") == false) {
            keymgr cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd.showPasswordForm(getObject(), keyPath, baseDir, true);
        }
        
        return "";
    }
    public static String _miclose_action()  throws Exception {
        mainForm.Close();
        return "";
    }

    public static String _miemfime_action()  throws Exception {
        String emailBody = "";
        anywheresoftware.b4a.objects.collections.List lst = null;
        anywheresoftware.b4a.objects.collections.List kll = new anywheresoftware.b4a.objects.collections.List();
        String mailSubject = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select File or Message");
        fc.SetExtensionFilter("Encrypted File/Message", Common.ArrayToList(new String[]{"*" + encryptedExtension}));
        fc.setInitialDirectory(Common.File.GetFileParent(encryptedFileDir));
        
        kll.Initialize();
        kll = fc.ShowOpenMultiple(mainForm);
        if (kll.IsInitialized()) {
            clsemail ef = new clsemail();
            mailSubject = "";
            emailBody = "";
            
            if (configLib.getSetting("MESSubMF", "").equals("") == false)
                mailSubject = shared.decrypt(BA.ObjectToString(configLib.getSetting("MESSubMF", "")));
            if (configLib.getSetting("MESBodyMF", "").equals("") == false)
                emailBody = shared.decrypt(BA.ObjectToString(configLib.getSetting("MESBodyMF", "")));
            
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            ef._initialize(ba, shared.decrypt(BA.ObjectToString(configLib.getSetting("EMserver", ""))),
                (int)(BA.ObjectToNumber(configLib.getSetting("EMport", ""))), shared.decrypt(BA.ObjectToString(configLib.getSetting("EMuser", ""))), shared.decrypt(BA.ObjectToString(configLib.getSetting("EMpswrd", ""))),
                shared.contentTypeCode(BA.ObjectToString(configLib.getSetting("EMcontype", ""))), shared.decrypt(BA.ObjectToString(configLib.getSetting("EMmailto", ""))), lst, getObject(),
                BA.ObjectToString(configLib.getSetting("EMauthmode", "")), BA.ObjectToBoolean(configLib.getSetting("EMUseHTML", "")));
            
            // attachments go in a fresh list, separate from the one handed to the mailer
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            lst.AddAll(kll);
            
            ef.openEmailForm(mainForm, lst, mailSubject, emailBody);
        }
        
        return "";
    }
    
    public static String _miemgekeyfile_action()  throws Exception {
        String emailBody = "";
        anywheresoftware.b4a.objects.collections.List lst = null;
        anywheresoftware.b4a.objects.collections.List kll = new anywheresoftware.b4a.objects.collections.List();
        String mailSubject = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select Member Key");
        fc.SetExtensionFilter("Encrypted Member Key", Common.ArrayToList(new String[]{"*" + cryptIv}));
        fc.setInitialDirectory(extension);
        
        kll.Initialize();
        kll = fc.ShowOpenMultiple(mainForm);
        if (kll.IsInitialized()) {
            Map settings = new Map();
            clsemail ef = new clsemail();
            mailSubject = "";
            emailBody = "";
            
            if (configLib.getSetting("MESSubMK", "").equals("") == false)
                mailSubject = shared.decrypt(BA.ObjectToString(configLib.getSetting("MESSubMK", "")));
            if (configLib.getSetting("MESBodyMK", "").equals("") == false)
                emailBody = shared.decrypt(BA.ObjectToString(configLib.getSetting("MESBodyMK", "")));
            
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            
            // mail settings are read from the config file on disk
            if (File.Exists(baseDir, configFileName)) {
                settings = new Map();
                settings = File.ReadMap(baseDir, configFileName);
                
                ef._initialize(ba, shared.decrypt(BA.ObjectToString(settings.Get("EMserver"))),
                    (int)(BA.ObjectToNumber(settings.Get("EMport"))), shared.decrypt(BA.ObjectToString(settings.Get("EMuser"))), shared.decrypt(BA.ObjectToString(settings.Get("EMpswrd"))),
                    shared.contentTypeCode(BA.ObjectToString(settings.Get("EMcontype"))), shared.decrypt(BA.ObjectToString(settings.Get("EMmailto"))), lst, getObject(),
                    BA.ObjectToString(settings.Get("EMauthmode")), BA.ObjectToBoolean(settings.Get("EMUseHTML")));
            }
            
            lst = new anywheresoftware.b4a.objects.collections.List();
            lst.Initialize();
            lst.AddAll(kll);
            
            ef.openEmailForm(mainForm, lst, mailSubject, emailBody);
        }
        
        return "";
    }
    public static String _mierrorlog_action()  throws Exception {
        String ef = "";
        String emailBody = "";
        
        if (File.Exists(baseDir, appName + "_" + shared.errorLogFileName) == true) {
            shared.moveFile(baseDir, appName + "_" + shared.errorLogFileName);
        }
        else {
            ef = "";
            emailBody = "";
            JFX.Msgbox(mainForm, "No error log exits!", "Error Log");
        }
        return "";
    }
    
    public static String _miftpencfime_action()  throws Exception {
        anywheresoftware.b4a.objects.collections.List kll = new anywheresoftware.b4a.objects.collections.List();
        int index = 0;
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select File or Message");
        fc.SetExtensionFilter("Encrypted File/Message", Common.ArrayToList(new String[]{"*" + encryptedExtension}));
        fc.setInitialDirectory(Common.File.GetFileParent(encryptedFileDir));
        
        kll.Initialize();
        kll = fc.ShowOpenMultiple(mainForm);
        if (kll.IsInitialized()) {
            
            for (index = 0;index <= kll.getSize() - 1;index++) {
                clsftp ftp = new clsftp();
                ftp._initialize(ba, shared.decrypt(BA.ObjectToString(configLib.getSetting("FtpHost", ""))), shared.decrypt(BA.ObjectToString(configLib.getSetting("FtpUser", ""))),
                    shared.decrypt(BA.ObjectToString(configLib.getSetting("FtpPassword", ""))), (int)(BA.ObjectToNumber(configLib.getSetting("FtpPort", ""))),
                    BA.ObjectToBoolean(configLib.getSetting("FTPpassivemode", "false")), BA.ObjectToString(configLib.getSetting("FtpFolder", "")), BA.ObjectToString(configLib.getSetting("FTPecrypt", "")));
                
                // SFTP uploads take the remote directory and file name as well
                if (configLib.getSetting("FTPecrypt", "").equals("SFTP - SSH") == false)
                    ftp.upload(BA.ObjectToString(kll.Get(index)), getObject(), mainForm);
                else
                    ftp.uploadSftp(BA.ObjectToString(kll.Get(index)), getObject(), mainForm, _strsftp_dir, _strsftp_filename);
            }
            
        }
        
        return "";
    }
    
    public static String _migenmk_action() throws Exception {
        licensedtl ld = new licensedtl();
        String licData = "";
        int keyCount = 0;
        
        ld._initialize(ba, mainForm, keyLibrary);
        
        keymgr cd = new keymgr();
        cd._initialize(ba, mainForm, keyLibrary);
        
        licData = cd.getFieldValue("lc", cd.readDefaultEncryptedFile(ftpUser, ld.firstFileName(ftpUser)));
        
        keyCount = ld.countLicenseFiles(backupBaseName);
        if (keyCount < Double.parseDouble(licData)) {
            cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd.showMasterKeyForm(getObject());
        }
        else
            JFX.Msgbox2(mainForm, "No more master keys can be made, you have reached your license limit. In order " + "to create more master keys you will need to purchase a " + "higher license limit or you can manager your existing keys. " + "Please contact your retailer for details.", "Master Key", "Ok", "", "", JFX.MSGBOX_ERROR);
        
        return "";
    }
    public static String _migenmmk_action()  throws Exception {
        keymgr cd = new keymgr();
        cd._initialize(ba, mainForm, keyLibrary);
        cd.showMemberKeyForm(getObject());
        
        return "";
    }
    
    public static String _miimpmk_action()  throws Exception {
        String keyPath = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select Member Key");
        fc.SetExtensionFilter("Encrypted Member Key", Common.ArrayToList(new String[]{"*" + cryptIv}));
        
        keyPath = fc.ShowOpen(mainForm);
        if (Common.File.Exists(Common.File.GetFileParent(keyPath), Common.File.GetName(keyPath)) == true) {
            keymgr cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd.showImportDialog(keyPath);
        }
        
        return "";
    }
    public static String _miimportkeys_action()  throws Exception {
        String keyPath = "";
        
        int result = JFX.Msgbox2(mainForm, "Your restored keys will over right any existing keys with the same name. " + "do you wish to proceed with restore?", "Restore Keys", "Yes", "No", "", JFX.MSGBOX_WARNING);
        if (result == DialogResponse.POSITIVE) {
            FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
            fc.Initialize();
            fc.setTitle("Restore Keys");
            fc.SetExtensionFilter("ZIP", Common.ArrayToList(new String[]{"*.zip"}));
            keyPath = fc.ShowOpen(mainForm);
            if (keyPath.equals("") == false) {
                keymgr cd = new keymgr();
                cd._initialize(ba, mainForm, keyLibrary);
                cd.showPasswordForm(getObject(), keyPath, baseDir, false);
            }
        }
        
        return "";
    }
    
    public static String _miimportmmkey_action()  throws Exception {
        String keyPath = "";
        
        FileChooserWrapper fc = new anywheresoftware.b4j.objects.FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Select Key Import File");
        fc.SetExtensionFilter("Import Key", Common.ArrayToList(new String[]{"*" + cryptIv}));
        keyPath = fc.ShowOpen(mainForm);
        if (Common.File.Exists(Common.File.GetFileParent(keyPath), Common.File.GetName(keyPath)) == true) {
            keymgr cd = new keymgr();
            cd._initialize(ba, mainForm, keyLibrary);
            cd.showImportDialog(keyPath);
        }
        
        return "";
    }
    
    public static String _mikeymgr_action()  throws Exception {
        clscompanyselect cs = new clscompanyselect();
        cs._initialize(ba, backupBaseName, companyCode, mainForm);
        cs.showDialog(getObject(), false);
        
        return "";
    }
    
    public static String _milicdetail_action()  throws Exception {
        licensedtl ld = new licensedtl();
        ld._initialize(ba, mainForm, keyLibrary);
        ld.showLicenseForm(getObject(), ftpUser);
        
        return "";
    }
}
