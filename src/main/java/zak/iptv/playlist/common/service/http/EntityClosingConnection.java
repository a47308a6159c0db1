/*
 * Closes a response entity right after it has been sent, but only when the entity also implements
 * Closeable, such as the multicast entity. The close happens whether the send succeeded or threw.
 */
package zak.iptv.playlist.common.service.http;

import java.io.Closeable;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultHttpServerConnection;

import ru.bellevio.core.util.IoUtils;

/**
 * Connection that closes the response entity once it has been sent.
 */
public final class EntityClosingConnection extends
		DefaultHttpServerConnection {
    @Override
    public final void sendResponseEntity(final HttpResponse response)
            throws HttpException, IOException {
        try {
            super.sendResponseEntity(response);
        } finally {
            HttpEntity entity = response.getEntity();
            if (entity instanceof Closeable) {
                IoUtils.closeQuietly((Closeable) entity);
            }
        }
    }
}
