package zak.iptv.playlist.common.service.http;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Only static members, used without an instance.
 */
public class ServiceNotifier {
    private static final ArrayList listeners = new ArrayList();

    private static final String TAG = ServiceNotifier.class.getSimpleName();

    public static void notifyStopped() {
        for (Object listener : listeners) {
        }
    }

    public static void notifyStarted(Intent intent) {
        for (Object listener : listeners) {
        }
    }
}
