// Stand-in for the B4J core library (jStringUtils, class anywheresoftware.b4a.objects.StringUtils), written from this program's calls.
// CSV files: one row a line, fields separated by a character, quoted with " when needed.
package anywheresoftware.b4a.objects;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class StringUtils {

    /** Writes rows (String[] items of table) to a CSV file. */
    public void SaveCSV(String dir, String file, char separator, List table) throws IOException {
        try (Writer w = new OutputStreamWriter(File.OpenOutput(dir, file, false).getObject(), StandardCharsets.UTF_8)) {
            for (int r = 0; r < table.getSize(); r++) {
                Object[] row = (Object[]) table.Get(r);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < row.length; i++) {
                    if (i > 0) sb.append(separator);
                    String v = String.valueOf(row[i]);
                    if (v.indexOf(separator) >= 0 || v.contains("\"") || v.contains("\n") || v.contains("\r"))
                        v = "\"" + v.replace("\"", "\"\"") + "\"";
                    sb.append(v);
                }
                w.write(sb.append('\n').toString());
            }
        }
    }

    /** Reads a CSV file into a List of String[] rows. */
    public List LoadCSV(String dir, String file, char separator) throws IOException {
        List table = new List();
        table.Initialize();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(File.OpenInput(dir, file).getObject(), StandardCharsets.UTF_8))) {
            ArrayList<String> row = new ArrayList<String>();
            StringBuilder field = new StringBuilder();
            boolean quoted = false, any = false;
            int c;
            while ((c = r.read()) != -1) {
                char ch = (char) c;
                any = true;
                if (quoted) {
                    if (ch != '"') field.append(ch);
                    else {
                        r.mark(1);
                        if (r.read() == '"') field.append('"');
                        else { r.reset(); quoted = false; }
                    }
                } else if (ch == '"') {
                    quoted = true;
                } else if (ch == separator) {
                    row.add(field.toString());
                    field.setLength(0);
                } else if (ch == '\n' || ch == '\r') {
                    if (ch == '\r') { r.mark(1); if (r.read() != '\n') r.reset(); }
                    row.add(field.toString());
                    field.setLength(0);
                    table.Add(row.toArray(new String[0]));
                    row.clear();
                    any = false;
                } else {
                    field.append(ch);
                }
            }
            if (any) {
                row.add(field.toString());
                table.Add(row.toArray(new String[0]));
            }
        }
        return table;
    }
}
