/*
 * Answers HTTP requests of the form /prefix/channelId[/segment] with a redirect to the stream URL
 * stored for that channel. handle asks getTargetUri for the destination. getTargetUri splits the
 * request path, reads the channel's url column through the content resolver, and can swap in one
 * trailing segment. Any failure along the way yields null, which handle turns into a 404 with no
 * Location header.
 */
package zak.iptv.playlist.common.service.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import zak.iptv.playlist.common.permission.Logger;
import zak.iptv.playlist.common.provider.ChannelsContract;

public class UrlRedirectHandler implements HttpRequestHandler {
    private static final String TAG = UrlRedirectHandler.class.getSimpleName();
    private final Context context;

    public UrlRedirectHandler(Context context) {
        this.context = context;
    }

    private String getTargetUri(RequestLine requestLine) {
        String requestUri = requestLine.getUri();
        String targetUri;
        Cursor cursor = null;
        try {
            // URL: /<prefix>/INT_CHANNEL_ID[/optional/path]
            String[] tokens =  requestUri.split("/");
            // Splitting "/p/42" gives ["", "p", "42"], so index 2 holds the channel id. "/p" or
            // "/" gives fewer than three tokens and is rejected. A trailing slash adds no token,
            // because split drops trailing empty strings.
            if (tokens.length < 3) {
                return null;
            }
            // A non-numeric id throws NumberFormatException, which is caught below, so the request
            // ends as a 404.
            long channelId = Integer.parseInt(tokens[2]);
            Uri channelUri = ChannelsContract.getContentUriForId(channelId);
            cursor = context.getContentResolver().query(channelUri, new String[] {"url"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                targetUri = cursor.getString(0);

                // Only one extra segment is kept, so "/p/42/a/b" appends just "a"; it replaces the
                // last segment of the channel URL.
                if (tokens.length > 3) {
                    int pathIndex = targetUri.lastIndexOf('/');
                    // If the URL has no slash, or only one at index 0, it is kept whole and the
                    // segment is appended directly.
                    if (pathIndex > 0) {
                        targetUri = targetUri.substring(0, pathIndex + 1);
                    }
                    // append optional path
                    targetUri += tokens[3];
                }
                return targetUri;
            }
        } catch (Throwable t) {
            Logger.warn(TAG, "Can't get target uri for " + requestUri, t);
        } finally {
            // Runs on every exit path, including the early return inside the try and a caught
            // exception.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
        RequestLine requestLine = request.getRequestLine();
        String targetUri = getTargetUri(requestLine);
        if (targetUri == null) {
            Logger.warn(TAG, "Can't get target uri from request " + requestLine);
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        } else {
            // Neither branch writes a body; a found URL is reported only through the status and
            // the Location header.
            response.setStatusCode(HttpStatus.SC_MOVED_PERMANENTLY);
            response.addHeader("Location", targetUri);
        }
    }
}
