/*
 * Serves one accepted client connection on its own daemon thread, handing each request on it to
 * the shared HttpService until the connection closes or a protocol or I/O error ends the loop.
 * However the loop ends, the connection is closed before the thread exits, and a debug log records
 * why.
 */
package zak.iptv.playlist.common.service.http;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

import zak.iptv.playlist.common.permission.Logger;

final class ConnectionWorker extends Thread {
    private final HttpService httpService;
    private final HttpServerConnection connection;

    public ConnectionWorker(final HttpService httpService, final HttpServerConnection connection) {
        // Each new worker increments the counter kept in ServerController, so names run
        // WorkerThread #1, #2 and so on.
        super("WorkerThread #" + (++ServerController.threadCounter));
        this.httpService = httpService;
        this.connection = connection;
        // As a daemon, the thread does not keep the process alive while a client connection is
        // still open.
        setDaemon(true);
    }

    @Override
    public final void run() {
        Logger.debug(ServerController.TAG, "Starting new connection thread");
        // One context serves every request on this connection and is passed on to the handlers, so
        // they share its attributes.
        HttpContext context = new BasicHttpContext(null);
        try {
            while (this.connection.isOpen()) {
                this.httpService.handleRequest(this.connection, context);
            }
        } catch (ConnectionClosedException ex) {
            Logger.debug(ServerController.TAG, "Client closed connection");
        } catch (IOException ex) {
            Logger.debug(ServerController.TAG, "I/O error", ex);
        } catch (HttpException ex) {
            Logger.debug(ServerController.TAG, "Unrecoverable HTTP protocol violation", ex);
        } finally {
            try {
                Logger.debug(ServerController.TAG, "Stopping connection thread");
                this.connection.close();
            } catch (IOException ignore) {
            }
        }
    }
}
