/*
 * Fallback handler that logs the unexpected request and answers 404 without a body.
 */
package zak.iptv.playlist.common.service.http;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class NotFoundHandler implements HttpRequestHandler {

    public static final String TAG = NotFoundHandler.class.getSimpleName();

    @Override
    public void handle(HttpRequest request, HttpResponse response,
                       HttpContext context) {
        // Logs at warning level through the Android log directly, not through the app's Logger.
        Log.w(TAG, "Got unexpected request " + HttpUtils.describeRequest(request));
        response.setStatusCode(HttpStatus.SC_NOT_FOUND);
    }
}
