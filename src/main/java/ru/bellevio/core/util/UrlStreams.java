/*
 * Opens a URL for reading through IoUtils.openConnection, so the 30 s connect and read timeouts
 * apply. The caller closes the stream.
 */
package ru.bellevio.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class UrlStreams {

    private UrlStreams() {
    }

    /**
     * Opens the resource at url; a missing one gives FileNotFoundException.
     */
    public static InputStream open(final String url) throws IOException {
        return IoUtils.openConnection(new URL(url)).getInputStream();
    }
}
