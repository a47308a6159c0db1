/*
 * Turns a byte range into chars with the windows-1251 charset.
 */
package ru.bellevio.core.text;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Decodes single-byte Cyrillic text (windows-1251), as JTV titles that are not UTF-8 are written.
 */
public final class CharDecoder {
    private static final Charset CHARSET = Charset.forName("windows-1251");

    private CharDecoder() {
    }

    /**
     * Only the first length bytes are decoded. The result is sized from what the decoder produced,
     * not from length.
     */
    public static char[] decode(final byte[] bytes, final int length) {
        final CharBuffer chars = CHARSET.decode(ByteBuffer.wrap(bytes, 0, length));
        final char[] result = new char[chars.remaining()];
        chars.get(result);
        return result;
    }
}
