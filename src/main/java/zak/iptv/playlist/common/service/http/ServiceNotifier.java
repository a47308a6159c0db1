/*
 * Static registry of listeners that HttpServerService tells when it starts for an intent and when
 * it stops. Each notification walks a snapshot array, so a listener may add or remove listeners
 * while it is being called.
 */
package zak.iptv.playlist.common.service.http;

import android.content.Intent;

import java.util.ArrayList;

public class ServiceNotifier {
    /**
     * Adding the same listener twice makes it receive each event twice, and each remove drops one
     * copy.
     */
    private static final ArrayList listeners = new ArrayList();

    /**
     * Told when the service has started for an intent, and when it has stopped.
     */
    public interface Listener {
        void onStarted(Intent intent);

        void onStopped();
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static final String TAG = ServiceNotifier.class.getSimpleName();

    public static void notifyStopped() {
        for (Object listener : listeners.toArray()) {
            ((Listener) listener).onStopped();
        }
    }

    public static void notifyStarted(Intent intent) {
        for (Object listener : listeners.toArray()) {
            ((Listener) listener).onStarted(intent);
        }
    }
}
