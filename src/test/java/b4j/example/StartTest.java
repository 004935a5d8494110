/*
 * Starts the program once through the harness and checks what the first start leaves behind: the
 * data folder under the harness home with its key, encrypted, decrypted and FTP subfolders, the
 * two ini files, the window title and the start screen's status texts.
 */
package b4j.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Runs once for the whole class, so every check reads the state of a single start.
     */
    @BeforeAll
    static void start() throws Exception {
        AppHarness.start();
    }

    @Test
    void startMakesTheDataFolderAndShowsNotLicensed() throws Exception {
        assertEquals(AppHarness.home.resolve("SecureShare"), AppHarness.base());
        for (String dir : new String[] {"Keys/Mstr", "Keys/Mmbr", "Keys/MmbrExp", "Keys/Lcd", "Encrypted/Files",
                "Encrypted/Messages", "Decrypted", "FTP"}) {
            // The folder path doubles as the failure message, naming the missing folder.
            assertTrue(Files.isDirectory(AppHarness.base().resolve(dir)), dir);
        }
        assertTrue(Files.readString(AppHarness.base().resolve("MasterKey.ini")).contains("Version="));
        assertTrue(Files.exists(AppHarness.base().resolve("mchnid.ini")));
        assertEquals("SecureShare", AppHarness.window("SecureShare").getTitle());
        assertEquals("Not Licensed", AppHarness.startStatus);
        assertEquals("No Encryption Key Selected", AppHarness.startKeyUsed);
    }
}
