// Stand-in for the Archiver library (flm.b4a.archiver.ArchiverForB4A), written from the calls this program makes
// (keymgr: key backup and restore). The zip work is done by java.util.zip.
package flm.b4a.archiver;

import anywheresoftware.b4a.BA;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip, both finished when the call returns (the program checks the zip file or reads the unzipped folder on
 * the next line; it has no ZipDone / UnZipDone subs, so no event is raised). On failure the exception goes to
 * LastException, the zip being written is removed, and the call returns normally.
 */
public class ArchiverForB4A {

    /** Writes zipDir/zipName holding the folder, under its own name (entries "folderName/..."), with all its files
     *  and sub-folders. */
    public void ZipFolder(BA ba, String folder, String zipDir, String zipName, String eventName) {
        File source = new File(folder).getAbsoluteFile();
        File zip = new File(zipDir, zipName).getAbsoluteFile();
        File tmp = null;
        try {
            if (!source.isDirectory())
                throw new IOException("Not a folder: " + source);
            File parent = zip.getParentFile();
            if (parent != null)
                parent.mkdirs();
            tmp = File.createTempFile(zip.getName() + ".", ".part", parent);
            try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp.toPath())))) {
                addFolder(out, source, source.getName() + "/", zip.getCanonicalFile(), tmp.getCanonicalFile());
            }
            Files.move(tmp.toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            if (tmp != null)
                tmp.delete();
            if (ba != null)
                ba.setLastException(e);
        }
    }

    private static void addFolder(ZipOutputStream out, File dir, String prefix, File zipFile, File partFile) throws IOException {
        out.putNextEntry(new ZipEntry(prefix));
        out.closeEntry();
        File[] children = dir.listFiles();
        if (children == null)
            throw new IOException("Cannot list " + dir);
        java.util.Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                addFolder(out, f, prefix + f.getName() + "/", zipFile, partFile);
            } else {
                File c = f.getCanonicalFile();
                if (c.equals(zipFile) || c.equals(partFile))
                    continue;   // the zip being written inside the folder it holds
                ZipEntry entry = new ZipEntry(prefix + f.getName());
                entry.setTime(f.lastModified());
                out.putNextEntry(entry);
                Files.copy(f.toPath(), out);
                out.closeEntry();
            }
        }
    }

    /** Extracts zipDir/zipName into targetDir (made if missing). */
    public void UnZip(BA ba, String zipDir, String zipName, String targetDir, String eventName) {
        try {
            Path target = new File(targetDir).getAbsoluteFile().toPath().normalize();
            Files.createDirectories(target);
            try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(new File(zipDir, zipName).toPath())))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    Path dest = target.resolve(entry.getName());
                    if (entry.isDirectory()) {
                        Files.createDirectories(dest);
                    } else {
                        Files.createDirectories(dest.getParent());
                        copy(in, dest);
                        if (entry.getTime() > 0)
                            dest.toFile().setLastModified(entry.getTime());
                    }
                    in.closeEntry();
                }
            }
        } catch (Exception e) {
            if (ba != null)
                ba.setLastException(e);
        }
    }

    private static void copy(InputStream in, Path dest) throws IOException {
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(dest))) {
            in.transferTo(out);
        }
    }
}
