// Stand-in for the B4J library RandomAccessFile (class anywheresoftware.b4a.randomaccessfile.RandomAccessFile),
// written from this program's calls. Reads and writes at a position; CurrentPosition moves past every read or write.
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;

public class RandomAccessFile {
    /** The position after the last read or write. */
    public long CurrentPosition;
    private java.io.RandomAccessFile raf;

    public void Initialize(String dir, String file, boolean readOnly) throws IOException {
        raf = new java.io.RandomAccessFile(new java.io.File(dir, file), readOnly ? "r" : "rw");
        CurrentPosition = 0;
    }

    /** Reads up to length bytes at position into buffer; returns the count read (-1 at the end). */
    public int ReadBytes(byte[] buffer, int offset, int length, long position) throws IOException {
        raf.seek(position);
        int n = raf.read(buffer, offset, length);
        CurrentPosition = position + Math.max(n, 0);
        return n;
    }

    public int WriteBytes(byte[] buffer, int offset, int length, long position) throws IOException {
        raf.seek(position);
        raf.write(buffer, offset, length);
        CurrentPosition = position + length;
        return length;
    }

    /** A 4-byte big-endian int at position. */
    public int ReadInt(long position) throws IOException {
        raf.seek(position);
        int v = raf.readInt();
        CurrentPosition = position + 4;
        return v;
    }

    public void WriteInt(int value, long position) throws IOException {
        raf.seek(position);
        raf.writeInt(value);
        CurrentPosition = position + 4;
    }

    public void Close() throws IOException {
        if (raf != null) raf.close();
    }
}
