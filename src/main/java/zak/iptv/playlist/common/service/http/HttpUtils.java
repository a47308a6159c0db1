/*
 * Rewrites a stream address into a path on the local relay, and formats requests and responses as
 * one-line log text.
 */
package zak.iptv.playlist.common.service.http;

import android.net.Uri;

import java.util.Arrays;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public final class HttpUtils {
    public static Uri toLocalUri(Uri originalUri, int port) {
        String host = new HttpHost("127.0.0.1", port).toURI();
        Uri.Builder builder = Uri.parse(host).buildUpon();
        Uri localUri;
        if (originalUri.getScheme().equals("udp")) {
            builder.appendPath("udp");
            int multiPort = originalUri.getPort();
            if (multiPort == -1) {
                multiPort = 1234;
            }

            builder.appendEncodedPath(originalUri.getHost() + ":" + multiPort);
            localUri = builder.build();
        } else if (originalUri.getScheme().equals("https")) {
            // The relay speaks plain HTTP only, so a secure address is kept as it is.
            localUri = originalUri;
        } else {
            builder.appendPath("http");
            builder.appendEncodedPath(originalUri.toString()
                    .substring("http://".length()));
            localUri = builder.build();
        }
        return localUri;
    }

    public static String describeRequest(HttpRequest request) {
        return request.getRequestLine().toString() + " "
                + Arrays.toString(request.getAllHeaders());
    }

    public static String describeResponse(HttpResponse response) {
        return response.getStatusLine().toString() + " "
                + Arrays.toString(response.getAllHeaders());
    }
}
