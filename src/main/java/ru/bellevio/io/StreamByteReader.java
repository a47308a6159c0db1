/*
 * ByteReader over a sequential InputStream; it cannot seek, and close hands the wrapped stream to
 * IoUtils.closeQuietly.
 */
package ru.bellevio.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import ru.bellevio.core.util.IoUtils;

public final class StreamByteReader extends ByteReader {
    private final InputStream stream;

    public StreamByteReader(final InputStream stream) { this.stream = stream; }

    @Override
    public final int readUnsignedByte() throws IOException {
        final int b = stream.read();
        // A negative read means end of stream and becomes EOFException.
        if (b < 0) throw new EOFException();
        return b;
    }

    @Override
    public final int read(final byte[] buffer) throws IOException { return stream.read(buffer); }

    @Override
    public final void seek(int offset) { throw new UnsupportedOperationException(); }
    @Override
    public final void close() { IoUtils.closeQuietly(stream); }
}
