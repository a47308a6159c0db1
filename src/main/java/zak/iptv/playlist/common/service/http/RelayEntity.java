/*
 * Response body that streams an upstream HTTP response to the local client over the connection
 * ProxyHandler opened. writeTo() copies the source, and when the length is unknown and
 * reconnecting is allowed, it opens a new socket to the same host, resends the same request and
 * keeps copying, so a live stream survives upstream drops. Five passes in a row that copy nothing
 * end it. The entity owns the source stream and the upstream connection, and closes both when
 * writing ends or the content is consumed.
 */
package zak.iptv.playlist.common.service.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.http.HttpConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

import zak.iptv.playlist.common.permission.Logger;

public class RelayEntity extends AbstractHttpEntity {

    private static final String TAG = RelayEntity.class.getSimpleName();
    /**
     * Null once the stream has been closed; isStreaming() and the write loop both read it as the
     * "still open" flag.
     */
    private InputStream source;

    /**
     * A negative value means the length is unknown; a reconnect replaces it with the new
     * response's length.
     */
    private long contentLength;

    private final HttpRequest request;

    private final HttpContext context;

    /**
     * Not final, because a reconnect swaps in a new connection.
     */
    private HttpConnection connection;

    private final HttpHost host;

    private final boolean reconnect;

    public RelayEntity(final HttpHost host, final HttpRequest request,
                       final HttpContext context, final HttpConnection connection,
                       final InputStream source, final long contentLength,
                       final boolean reconnect) {
        this.host = host;
        this.request = request;
        this.context = context;
        this.connection = connection;
        this.source = source;
        this.contentLength = contentLength;
        this.reconnect = reconnect;
    }

    /**
     * Copies through a 2048-byte buffer and returns the number of bytes moved. A negative length
     * copies until end of stream. Otherwise it stops at exactly contentLength bytes: a length of
     * 5000, for example, reads 2048, 2048 and then 904, even if the stream holds more.
     */
    private static long copy(final OutputStream outStream,
                             final InputStream inputStream, final long contentLength)
            throws IOException {

        long total = 0;
        int len;
        byte[] buffer = new byte[2048];
        if (contentLength < 0) {
            while ((len = inputStream.read(buffer)) != -1) {
                total += len;
                outStream.write(buffer, 0, len);
            }
        } else {
            while (total < contentLength
                    && (len = inputStream.read(buffer, 0,
                    (int) Math.min(buffer.length, contentLength - total))) != -1) {
                total += len;
                outStream.write(buffer, 0, len);
            }
        }
        return total;
    }

    /**
     * Each resource is closed once and its field set to null, so later calls do nothing; errors on
     * close are ignored.
     */
    private void closeStreams() {
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignore) {
            }
            source = null;
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException ignore) {
            }
            connection = null;
        }
    }

    @Override
    public void consumeContent() {
        closeStreams();
    }

    @Override
    public InputStream getContent() {
        if (source == null) {
            throw new IllegalStateException("Stream already consumed");
        }
        return source;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return source != null;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException(
                    "Output stream may not be null");
        }

        // Counts consecutive passes that copied nothing.
        int attemptsLeft = 5;
        try {
            while (source != null) {
                Logger.debug(TAG, "Writing started");
                long total = copy(outStream, source, contentLength);
                // Example: five empty passes in a row take attemptsLeft through 4, 3, 2, 1, 0, and
                // the loop stops.
                attemptsLeft = total > 0 ? 5 : attemptsLeft - 1;
                Logger.debug(TAG, "Writing finished with total = " + total + " attempts = " + attemptsLeft);
                // Streams are closed after each pass, so the source is null unless the reconnect
                // below supplies a new one, and a null source ends the while loop.
                closeStreams();

                // keep trying to reconnect on unknown-length streams (live streams)
                if (contentLength < 0 && attemptsLeft > 0 && reconnect) {
                    // The same request object is sent again, with the Host header ProxyHandler
                    // set, to the host and port stored at construction.
                    try {
                        Logger.debug(TAG, "Reconnecting...");
                        DefaultHttpClientConnection conn = new DefaultHttpClientConnection();
                        conn.bind(new Socket(host.getHostName(), host.getPort()), new org.apache.http.params.BasicHttpParams());

                        connection = conn;

                        HttpRequestExecutor requestExecutor = new HttpRequestExecutor();
                        Logger.debug(TAG, "Executing request: " + HttpUtils.describeRequest(request));
                        HttpResponse targetResponse = requestExecutor.execute(request, conn, context);
                        Logger.debug(TAG, "Got response: " + HttpUtils.describeResponse(targetResponse));
                        HttpEntity targetEntity = targetResponse.getEntity();
                        if (targetEntity != null) {
                            // If the new response has no entity, the source stays null and the
                            // loop ends. A reconnect that returns a known length stops further
                            // reconnects after that pass.
                            source = targetEntity.getContent();
                            contentLength = targetEntity.getContentLength();
                        }
                        Logger.debug(TAG, "Successfully reconnected");
                    } catch (Exception e) {
                        Logger.debug(TAG, "Can't reconnect", e);

                    }
                } else {
                    break;
                }
            }
        } finally {
            // Runs even when the write to the client throws, so the upstream stream and socket are
            // released.
            closeStreams();
        }
    }
}
