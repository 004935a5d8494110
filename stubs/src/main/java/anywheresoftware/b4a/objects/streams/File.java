// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.objects.streams.File), written from this program's calls.
// Files and folders through java.io / java.nio. DirAssets stands for the read-only classpath folder /Files.
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
    /** Marker "folder" for the classpath folder /Files. */
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() { return ASSETS; }

    /** The folder the program was started from. */
    public static String getDirApp() { return System.getProperty("user.dir"); }

    public static String Combine(String dir, String file) {
        if (file == null || file.isEmpty()) return dir;
        if (dir == null || dir.isEmpty()) return file;
        return new java.io.File(dir, file).toString();
    }

    public static String GetName(String path) { return new java.io.File(path).getName(); }

    public static String GetFileParent(String path) {
        String p = new java.io.File(path).getParent();
        return p == null ? "" : p;
    }

    public static boolean Exists(String dir, String file) {
        if (isAssets(dir)) return assetUrl(dir, file) != null;
        return f(dir, file).exists();
    }

    public static boolean IsDirectory(String dir, String file) {
        if (isAssets(dir)) return false;
        return f(dir, file).isDirectory();
    }

    /** Creates the folder name (may be nested, "a/b") inside parent. */
    public static void MakeDir(String parent, String name) throws IOException {
        java.io.File d = f(parent, name);
        if (!d.isDirectory() && !d.mkdirs()) throw new IOException("Cannot create folder: " + d);
    }

    /** Names of the files and folders in dir (sorted); an uninitialized List when dir is not a folder. */
    public static List ListFiles(String dir) {
        List l = new List();
        String[] names = isAssets(dir) ? null : new java.io.File(dir).list();
        if (names == null) return l;
        Arrays.sort(names);
        l.setObject(new ArrayList<Object>(Arrays.asList(names)));
        return l;
    }

    public static boolean Delete(String dir, String file) {
        if (isAssets(dir)) return false;
        return f(dir, file).delete();
    }

    public static long Size(String dir, String file) {
        if (isAssets(dir)) {
            try (InputStream in = OpenInput(dir, file).getObject()) {
                return in.transferTo(OutputStream.nullOutputStream());
            } catch (IOException e) {
                return 0;
            }
        }
        return f(dir, file).length();
    }

    public static void Copy(String dir1, String file1, String dir2, String file2) throws IOException {
        try (InputStream in = OpenInput(dir1, file1).getObject();
             OutputStream out = new FileOutputStream(f(dir2, file2))) {
            in.transferTo(out);
        }
    }

    /** A URI for the file (a classpath URL for DirAssets). */
    public static String GetUri(String dir, String file) throws FileNotFoundException {
        if (isAssets(dir)) {
            URL u = assetUrl(dir, file);
            if (u == null) throw new FileNotFoundException(Combine(dir, file));
            return u.toExternalForm();
        }
        return f(dir, file).toURI().toString();
    }

    public static InputStreamWrapper OpenInput(String dir, String file) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        if (isAssets(dir)) {
            URL u = assetUrl(dir, file);
            if (u == null) throw new FileNotFoundException(Combine(dir, file));
            w.setObject(u.openStream());
        } else {
            w.setObject(Files.newInputStream(f(dir, file).toPath()));
        }
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String file, boolean append) throws IOException {
        if (isAssets(dir)) throw new IOException("DirAssets is read only");
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(f(dir, file), append));
        return w;
    }

    public static void WriteString(String dir, String file, String text) throws IOException {
        try (OutputStream out = OpenOutput(dir, file, false).getObject()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a key=value text file (as WriteMap writes it) into a Map, in the file's order. */
    public static Map ReadMap(String dir, String file) throws IOException {
        Map m = new Map();
        m.Initialize();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(OpenInput(dir, file).getObject(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                int eq = keyEnd(line);
                if (eq < 0) m.Put(unescape(line), "");
                else m.Put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
            }
        }
        // The Map keeps the file's line order here, whereas the jCore ReadMap builds on
        // java.util.Properties and does not keep that order.
        return m;
    }

    /** Writes the map as a key=value text file, one entry a line. */
    public static void WriteMap(String dir, String file, Map map) throws IOException {
        try (Writer w = new OutputStreamWriter(OpenOutput(dir, file, false).getObject(), StandardCharsets.UTF_8)) {
            for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet()) {
                w.write(escape(BA.ObjectToString(e.getKey())).replace("=", "\\="));
                w.write('=');
                w.write(escape(BA.ObjectToString(e.getValue())));
                w.write('\n');
            }
        }
    }

    // "\" "\n" "\r" are escaped in keys and values, "=" in keys; a key starting with "#" gets "\#".
    private static String escape(String s) {
        s = s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
        return s.startsWith("#") ? "\\" + s : s;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int keyEnd(String line) {
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\') i++;
            else if (c == '=') return i;
        }
        return -1;
    }

    private static java.io.File f(String dir, String file) {
        if (file == null || file.isEmpty()) return new java.io.File(dir);
        return (dir == null || dir.isEmpty()) ? new java.io.File(file) : new java.io.File(dir, file);
    }

    private static boolean isAssets(String dir) {
        return dir != null && (dir.equals(ASSETS) || dir.startsWith(ASSETS + "/") || dir.startsWith(ASSETS + java.io.File.separator));
    }

    /** /Files/<path below DirAssets>/<file> on the classpath (tried as given, then lowercased). */
    private static URL assetUrl(String dir, String file) {
        String rest = dir.substring(ASSETS.length()).replace('\\', '/');
        String path = "/Files" + rest + (rest.endsWith("/") || file.isEmpty() ? "" : "/") + file.replace('\\', '/');
        URL u = File.class.getResource(path);
        return u != null ? u : File.class.getResource(path.toLowerCase());
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void WriteBytes(byte[] buffer, int offset, int length) throws IOException {
            getObject().write(buffer, offset, length);
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
