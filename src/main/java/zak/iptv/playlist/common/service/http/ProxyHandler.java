/*
 * Relays /http/ requests to the remote server named in the path. It copies the method and headers,
 * sends the request over a new socket, and copies the status and headers back. A 200 body is
 * wrapped in a RelayEntity, which keeps the upstream connection open while streaming and can
 * reconnect. Any other body is passed through unchanged, and redirect targets are rewritten to
 * point back at the local server.
 */
package zak.iptv.playlist.common.service.http;

import android.net.Uri;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.HttpRequestHandler;

import zak.iptv.playlist.common.permission.Logger;

public class ProxyHandler implements HttpRequestHandler {

    private static final String TAG = ProxyHandler.class.getSimpleName();
    private final int port;
    /**
     * Passed on to every RelayEntity; the public constructor always sets it to true.
     */
    private final boolean reconnect;

    public ProxyHandler(int port) {
        this(port, true);
    }

    private ProxyHandler(int port, boolean reconnect) {
        super();
        this.port = port;
        this.reconnect = reconnect;
    }

    private static Uri resolveRedirect(HttpResponse response, Uri originalUri) {
        String url;
        Header[] headers = response.getHeaders("Location");
        if (headers == null || headers.length == 0) {
            return null;
        }
        Header headerLocation = headers[0];
        url = headerLocation.getValue();
        if (url == null) {
            return null;
        }

        if (URLUtil.isHttpUrl(url)) { // absolute url
            return Uri.parse(url);
        }

        // try compute absolute url
        try {
            URL baseUrl = new URL(originalUri.toString());
            return Uri.parse(new URL(baseUrl, url).toString());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void handle(final HttpRequest request, final HttpResponse response,
                       final HttpContext context) throws HttpException, IOException {
        RequestLine requestLine = request.getRequestLine();
        String requestUri = requestLine.getUri();
        // the request path is "/http/" followed by the target without its scheme
        Uri targetUri = requestUri.length() <= 6
                ? null
                : Uri.parse("http://" + requestUri.substring(6));
        if (targetUri == null) {
            Logger.warn(TAG, "Can't get target uri from request " + requestLine);
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        String uri = null;
        String str = targetUri.buildUpon().scheme(null).authority(null).build().toString();
        uri = str.length() == 0 ? "/" : str;
        HttpRequest targetRequest = new BasicHttpRequest(
                requestLine.getMethod(), uri);
        targetRequest.setHeaders(request.getAllHeaders());
        // The client's Host header names this local server, so it is replaced with the target's
        // authority, port included.
        targetRequest.removeHeaders("Host");
        String host = targetUri.getAuthority();
        targetRequest.addHeader("Host", host);
        // A port of -1 means the address named none, so 80 is used.
        HttpHost httpHost = new HttpHost(targetUri.getHost(), targetUri.getPort() == -1 ? 80: targetUri.getPort());
        DefaultHttpClientConnection targetConnection = new DefaultHttpClientConnection();
        try {
            targetConnection.bind(new Socket(httpHost.getHostName(), httpHost.getPort()), new org.apache.http.params.BasicHttpParams());
        } catch (IOException e) {
            Logger.warn(TAG, "Can't connect to host " + targetUri.getHost(), e);
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        HttpRequestExecutor requestExecutor = new HttpRequestExecutor();
        HttpResponse targetResponse = requestExecutor.execute(targetRequest,
                targetConnection, context);
        // The upstream headers are copied as they stand; only Location is changed below.
        response.setHeaders(targetResponse.getAllHeaders());

        StatusLine statusLine = targetResponse.getStatusLine();
        final int statusCode = statusLine.getStatusCode();
        response.setStatusLine(statusLine);

        HttpEntity targetEntity = targetResponse.getEntity();
        HttpEntity httpEntity = null;
        // Only a 200 response with a body is relayed through RelayEntity; any other body, such as
        // an error page, is sent as the upstream entity.
        if (statusCode == HttpStatus.SC_OK && targetEntity  != null) {
            httpEntity = new RelayEntity(httpHost, targetRequest, context, targetConnection,
                    targetEntity.getContent(), targetEntity.getContentLength(), reconnect);
        } else {
            httpEntity = targetEntity;
        }
        // Covers 300, 301, 302, 303, 305 and 307, which carry a Location to follow. 304 and the
        // unused 306 are left unchanged.
        if (statusCode >= 300 && statusCode <= 307 && statusCode != 306
                && statusCode != 304) {
            Uri redirect = resolveRedirect(targetResponse, targetUri);
            if (redirect != null) {
                // Rewritten to the local /http/ form so the client follows the redirect back
                // through this proxy. A secure redirect is kept as it is.
                redirect = HttpUtils.toLocalUri(redirect,
                            port);
                response.removeHeaders("Location");
                response.addHeader("Location", redirect.toString());
            }
        }

        response.setEntity(httpEntity);
    }
}
