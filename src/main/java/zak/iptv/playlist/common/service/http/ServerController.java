package zak.iptv.playlist.common.service.http;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * <p>Starts a simple HTTP server on an arbitrary local port
 * and maps external stream URIs to it.
 * <p>Call stop() to shut the server down.
 * <p>toProxyUri() returns the URI unchanged while the server
 * is not running.
 *
 */
final class ServerController {
    /**
     * Also used as the listener thread's name and as the log tag for workers.
     */
    static final String TAG = ListenerThread.class.getSimpleName();
    /**
     * Used for worker thread names. It is only incremented on the listener thread, when a worker
     * is created.
     */
    static int threadCounter = 0;

    private ListenerThread server = null;

    public final Uri toProxyUri(final Uri uri) {
        return server != null ? HttpUtils.toLocalUri(uri,
                server.getPort()) : uri;
    }

    /**
     * Afterwards getPort returns -1, and a later start opens a new socket on a new port.
     */
    public final void stop() {
        if (server != null) {
            server.closeSocket();
            server = null;
        }
    }

    /**
     * Starts the listener thread unless it is already running.
     * @param context The context, passed to the request handlers
     * @throws IOException if the server socket can't be opened
     */
    public final void start(final Context context) throws IOException {
        // A second call while running keeps the existing listener and port.
        if (server == null) {
            // The constructor opens the socket, so an IOException leaves server null.
            final ListenerThread listener = new ListenerThread(context);
            listener.start();
            this.server = listener;
        }
    }

    public final int getPort() {
        return server == null ? -1 : server.getPort();
    }

}
