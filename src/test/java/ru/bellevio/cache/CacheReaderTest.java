/*
 * Unit tests for three bits of the cache reading code: CacheReader decoding a gzipped
 * Java-serialised map, ByteArrayReader reading little-endian numbers and seeking, and
 * EndOnceInputStream not reading its source again once it has ended.
 */
package ru.bellevio.cache;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import ru.bellevio.io.ByteArrayReader;
import ru.bellevio.io.ByteReader;
import ru.bellevio.io.EndOnceInputStream;

public class CacheReaderTest {

    @Test
    public void readsGzippedStringMap() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
        // The stream holds a count followed by alternating key and value objects, all inside gzip.
        out.writeInt(2);
        out.writeObject("first");
        out.writeObject("one");
        out.writeObject("второй");
        out.writeObject("two");
        out.close();

        StringMap map = CacheReader.read(new ByteArrayInputStream(bytes.toByteArray()));

        assertEquals(2, map.size());
        assertEquals("one", map.get("first"));
        assertEquals("two", map.get("второй"));
    }

    @Test
    public void byteReaderIsLittleEndianAndSeeks() throws Exception {
        ByteReader reader = new ByteArrayReader(new byte[] {0x34, 0x12, 0x78, 0x56, 0x34, (byte) 0x92, 'a', 'b'});
        // Bytes 0x34, 0x12 give 0x1234, so the lower byte comes first.
        assertEquals(0x1234, reader.readUnsignedShort());
        // The next four bytes 78 56 34 92 give 0x92345678, a negative int.
        assertEquals(0x92345678, reader.readInt());
        reader.seek(6);
        byte[] buffer = new byte[4];
        // After seeking to 6 only 'a' and 'b' remain, so 2 bytes are read; at the end the read
        // gives 0, not -1.
        assertEquals(2, reader.read(buffer));
        assertEquals(0, reader.read(buffer));
    }

    @Test
    public void endOnceStreamIsNotReadAfterItsEnd() throws Exception {
        int[] reads = {0};
        InputStream source = new InputStream() {
            @Override
            public int read() {
                // Ends once, then would give more.
                return reads[0]++ == 0 ? -1 : 'x';
            }
        };
        EndOnceInputStream in = new EndOnceInputStream(source);
        assertEquals(-1, in.read(new byte[4], 0, 4));
        assertEquals(-1, in.read());
        // Both calls report the end while the source was read once, so the wrapper remembers the
        // end itself.
        assertEquals(1, reads[0]);
    }
}
