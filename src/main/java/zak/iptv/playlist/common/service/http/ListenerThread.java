/*
 * Owns the loopback server socket and the request routing. The constructor opens a socket on a
 * port the system picks and registers handlers by path prefix. run() then accepts clients one at a
 * time and serves each, wrapped in an EntityClosingConnection, on its own ConnectionWorker. The
 * loop ends when accept fails, which is how closeSocket() stops it.
 */
package zak.iptv.playlist.common.service.http;

import android.content.Context;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

import zak.iptv.playlist.common.permission.Logger;

/**
 * A class representing the listener, and a method to initialise and
 * start it
 *
 */
final class ListenerThread extends Thread {

    private final ServerSocket serverSocket;
    private final HttpParams params;
    private final HttpService httpService;

    public ListenerThread(final Context context) throws IOException {
        super(ServerController.TAG);
        // Port 0 asks the system for a free port, 50 is the backlog, and binding to loopback makes
        // the server reachable only from this device.
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.params = new BasicHttpParams();

        final BasicHttpProcessor httpproc = new BasicHttpProcessor();

        this.httpService = new HttpService(httpproc,new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());

        final HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
        // Patterns match the request path, and any path that no more specific prefix claims falls
        // to this catch-all, which answers 404.
        registry.register("*", new NotFoundHandler());
        // The proxy handler is given the local port so it can rewrite redirects to point back at
        // this server.
        registry.register("/http*", new ProxyHandler(serverSocket.getLocalPort()));
        registry.register("/udp*", new MulticastRequestHandler(context));
        registry.register("/content*", new UrlRedirectHandler(context));

        httpService.setHandlerResolver(registry);
    }

    public final int getPort() {
        // The port is valid as soon as the constructor returns, before run() starts.
        return serverSocket.getLocalPort();
    }

    public final void closeSocket() {
        try {
            // Closing the socket makes the blocked accept() in run() throw, which ends the loop
            // and the thread.
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        System.out.println("Listening on port " + this.serverSocket.getLocalPort());
        while (true) {
            try {
                // Set up HTTP connection
                Socket socket = this.serverSocket.accept();
                EntityClosingConnection conn =
                        new EntityClosingConnection();
                conn.bind(socket, this.params);

                // Serve the connection on its own worker thread
                Thread t = new ConnectionWorker(this.httpService, conn);
                t.start();
            } catch (InterruptedIOException ex) {
                // Either failure ends the listener and no more clients are accepted, while workers
                // that have already started keep running.
                break;
            } catch (IOException e) {
                Logger.warn(ServerController.TAG, "I/O error initialising connection thread", e);
                break;
            }
        }
    }
}
