/*
 * Holds charset constants used when reading archive entry names.
 */
package ru.bellevio.core.text;

import java.nio.charset.Charset;

public final class Encodings {
    /**
     * The code page of JTV archives' entry names.
     */
    public static final Charset DEFAULT = Charset.forName("CP866");

    private Encodings() {
    }
}
