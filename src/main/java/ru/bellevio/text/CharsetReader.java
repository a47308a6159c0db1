/*
 * Reader that decodes bytes in a named charset and skips one U+FEFF byte order mark at the very
 * start.
 */
package ru.bellevio.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.UnsupportedEncodingException;

/**
 * Decodes a stream in the given charset and drops a leading byte order mark.
 */
public final class CharsetReader extends PushbackReader {
    /**
     * Set by the first bulk read, so the mark is checked only once.
     */
    private boolean started;

    public CharsetReader(final InputStream in, final String charsetName) throws UnsupportedEncodingException {
        super(new InputStreamReader(in, charsetName));
    }

    @Override
    public int read(final char[] buffer, final int offset, final int length) throws IOException {
        if (!started) {
            started = true;
            // super.read() is PushbackReader's single-char read, not this method, so there is no
            // recursion.
            final int first = super.read();
            // A first char other than the mark is pushed back into the one-char pushback buffer,
            // so the bulk read below still returns it.
            if (first != -1 && first != '\uFEFF') unread(first);
        }
        return super.read(buffer, offset, length);
    }
}
