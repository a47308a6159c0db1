/*
 * ByteReader over an in-memory byte array, tracking a read position that seek sets directly.
 */
package ru.bellevio.io;

import java.io.EOFException;

public final class ByteArrayReader extends ByteReader {
    private final byte[] data;
    private int position = 0;

    public ByteArrayReader(final byte[] data) { this.data = data; }

    @Override
    public final int readUnsignedByte() throws EOFException {
        // On running past the end, the post-increment is undone so position stays at data.length,
        // and then EOFException is thrown.
        try { return data[position++] & 0xFF; } catch (final ArrayIndexOutOfBoundsException e) { position--; throw new EOFException(); }
    }

    @Override
    public final int read(final byte[] buffer) {
        final int avail = data.length - position;
        final int req = buffer.length;
        // Copies at most what remains, so at the end of the data it returns 0 rather than -1.
        final int actual = (avail < req) ? avail : req;
        System.arraycopy(data, position, buffer, 0, actual);
        position += actual;
        return actual;
    }

    @Override
    public final void seek(final int offset) { position = offset; }
    @Override
    public final void close() {}
}
