/*
 * Stream and download helpers. Every connection is opened through openConnection, so both its
 * timeouts are 30 s. Streams are closed with failures ignored. downloadIfModified saves a URL to a
 * file, but skips the save when an HTTP server answers 304.
 */
package ru.bellevio.core.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class IoUtils {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    private IoUtils() {
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignored) {
            }
        }
    }

    /**
     * Flushing first pushes out a buffered stream's last bytes. A failed flush does not stop the
     * close.
     */
    public static void closeOutput(final OutputStream out) {
        if (out != null) {
            try {
                out.flush();
            } catch (final IOException ignored) {
            }
            closeQuietly(out);
        }
    }

    /**
     * Copies until the end of the input and leaves both streams open.
     */
    public static void copy(final InputStream in, final OutputStream out) throws IOException {
        // Reads in 8 KB chunks until read returns -1, writing only the bytes actually read.
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static byte[] readFully(final File file) throws IOException {
        // The size is taken from the file length once. If the file grows meanwhile, only that many
        // bytes are read; if it shrinks, the tail stays zero.
        final byte[] data = new byte[(int) file.length()];
        final InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so this loops until the array is full or the
            // stream ends.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Deletes a file, or a folder with all it holds; null is ignored.
     */
    public static void deleteQuietly(final File file) {
        if (file == null) {
            return;
        }
        // listFiles gives null for a plain file, which goes straight to delete. A folder is
        // emptied first, since delete fails on a folder that is not empty.
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) {
                deleteQuietly(child);
            }
        }
        file.delete();
    }

    public static BufferedInputStream buffer(final InputStream in) {
        // An already buffered stream is reused rather than wrapped a second time.
        return in instanceof BufferedInputStream ? (BufferedInputStream) in : new BufferedInputStream(in);
    }

    public static URLConnection openConnection(final URL url) throws IOException {
        final URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    public static BufferedInputStream openStream(final URL url) throws IOException {
        return buffer(openConnection(url).getInputStream());
    }

    public static void download(final File dest, final URL url) throws IOException {
        // 0 means no If-Modified-Since header is sent, so the file is always written.
        downloadIfModified(dest, url, 0L);
    }

    /**
     * Writes the resource to dest unless the server says it has not changed since the given
     * time; true when it was written.
     */
    public static boolean downloadIfModified(final File dest, final URL url, final long ifModifiedSince)
            throws IOException {
        final URLConnection connection = openConnection(url);
        // The header must be set before getResponseCode below, which sends the request.
        if (ifModifiedSince > 0) {
            connection.setIfModifiedSince(ifModifiedSince);
        }
        // Only HTTP connections have status codes. Other schemes go straight to reading the body.
        if (connection instanceof HttpURLConnection) {
            final int code = ((HttpURLConnection) connection).getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return false;
            }
            // 4xx and 5xx responses throw rather than saving an error page into dest.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
        }
        final InputStream in = connection.getInputStream();
        try {
            // dest is opened, and so emptied, only after the status checks, so a 304 leaves the
            // old file as it was.
            final OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                closeQuietly(out);
            }
        } finally {
            closeQuietly(in);
        }
        return true;
    }
}
