/*
 * Wraps a stream so that once it reports end of stream, later reads return -1 and available
 * returns 0 without touching the wrapped stream again.
 */
package ru.bellevio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EndOnceInputStream extends FilterInputStream {
    /**
     * Set the first time the wrapped stream returns -1, and never cleared.
     */
    private boolean ended;

    public EndOnceInputStream(final InputStream in) { super(in); }

    @Override
    public final int available() throws IOException {
        return ended ? 0 : super.available();
    }

    @Override
    public final int read() throws IOException {
        if (ended) return -1;
        final int read = super.read();
        if (read == -1) ended = true;
        return read;
    }

    @Override
    public final int read(final byte[] buffer, final int offset, final int length) throws IOException {
        if (ended) return -1;
        final int read = super.read(buffer, offset, length);
        if (read != -1) return read;
        ended = true;
        return -1;
    }
}
