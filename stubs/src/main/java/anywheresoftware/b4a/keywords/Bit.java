// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.keywords.Bit), written from this program's calls.
// Reached through the field Common.Bit.
package anywheresoftware.b4a.keywords;

import java.io.IOException;
import java.io.InputStream;

public class Bit {
    public static void ArrayCopy(Object src, int srcOffset, Object dest, int destOffset, int count) {
        System.arraycopy(src, srcOffset, dest, destOffset, count);
    }

    /** Reads the stream to its end, closes it and returns its bytes. */
    public static byte[] InputStreamToBytes(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }
}
