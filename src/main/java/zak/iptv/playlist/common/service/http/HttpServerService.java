/*
 * Android service that owns one ServerController. Each start command starts the local server if it
 * is not already running and announces the proxied form of the intent's data to ServiceNotifier
 * listeners. Destroying the service stops the server and tells the listeners.
 */
package zak.iptv.playlist.common.service.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

public class HttpServerService extends Service {
    private final ServerController server = new ServerController();
    private final String TAG = HttpServerService.class.getSimpleName();

    @Override
    public IBinder onBind(final Intent intent) {
        // The service cannot be bound; callers reach it through start intents and the notifier.
        return null;
    }

    @Override
    public void onDestroy() {
        server.stop();
        ServiceNotifier.notifyStopped();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, int startId) {
        try {
            server.start(this);
        } catch (IOException e) {
            // A server that could not start is not announced. Stopping the service tells the
            // listeners that it has stopped.
            stopSelf();
            return START_NOT_STICKY;
        }
        if (intent != null) {
            Intent outIntent = new Intent();
            // intent.getData() must be non-null here, because toLocalUri reads its scheme.
            outIntent.setData(server.toProxyUri(intent.getData()));
            outIntent.putExtras(intent);
            outIntent.putExtra("port", server.getPort());
            ServiceNotifier.notifyStarted(outIntent);
        }
        // START_STICKY lets the system recreate the service after it is killed and call this
        // method with a null intent; that call only restarts the server.
        return START_STICKY;
    }
}
