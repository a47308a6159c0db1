/*
 * Handles /udp/ requests by parsing the group address and port from the path. It answers 200 with
 * a MulticastEntity that streams the group, or 404 when the path does not parse. Every entity this
 * handler creates shares one multicast lock, taken from the Wi-Fi service.
 */
package zak.iptv.playlist.common.service.http;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import zak.iptv.playlist.common.permission.Logger;

public class MulticastRequestHandler implements HttpRequestHandler {
    private static final String TAG = MulticastRequestHandler.class.getSimpleName();

    private final WifiManager.MulticastLock multicastLock;

    public MulticastRequestHandler(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi multicast locks are reference-counted by default, so each entity's acquire and
        // release pair keeps the lock held while any stream is still open.
        multicastLock = wm.createMulticastLock("mylock");
    }

    private static HttpHost parseHost(String uri) {
        HttpHost host = null;
        if (uri.length() > "/udp/".length()) {
            String hostStr = uri.substring("/udp/".length());
            String[] params = hostStr.split(":");
            if (params.length == 2) {
                try {
                    host = new HttpHost(params[0], Integer.parseInt(params[1]));
                } catch (Exception e) {
                    // wrong host name
                }
            }
        }
        return host;
    }

    @Override
    public void handle(final HttpRequest request, final HttpResponse response, final HttpContext context) {
        Logger.debug(TAG, "Got request: " + HttpUtils.describeRequest(request));
        RequestLine requestLine = request.getRequestLine();

        HttpHost multicastHost = parseHost(requestLine.getUri());
        if (multicastHost == null) {
            Logger.warn(TAG, "Can't get target uri from request " + requestLine);
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        Logger.debug(TAG, "Reading data from: " + multicastHost.toHostString());

        // The entity does no network work until the connection sends it, so this handler returns
        // before any packet is read.
        response.setStatusCode(HttpStatus.SC_OK);
        response.setEntity(new MulticastEntity(multicastLock, multicastHost));

        Logger.debug(TAG, "Sending response: " + HttpUtils.describeResponse(response));
    }
}
