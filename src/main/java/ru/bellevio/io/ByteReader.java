/*
 * Abstract byte source whose subclasses supply single-byte reads, bulk reads, seeking and closing;
 * the shared helpers build little-endian integers from unsigned bytes.
 */
package ru.bellevio.io;

import java.io.IOException;

public abstract class ByteReader {
    public abstract int readUnsignedByte() throws IOException;
    public abstract int read(byte[] buffer) throws IOException;
    public abstract void seek(int offset) throws IOException;
    public abstract void close();

    public final int readUnsignedShort() throws IOException {
        // Low byte first: the bytes 0x34 then 0x12 give 0x1234.
        return (readUnsignedByte() << 0) + (readUnsignedByte() << 8);
    }

    public final int readInt() throws IOException {
        return (readUnsignedByte() << 0) + (readUnsignedByte() << 8) + (readUnsignedByte() << 16)
                + (readUnsignedByte() << 24);
    }
}
