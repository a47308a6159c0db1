package zak.iptv.playlist.common.analytics;

import android.content.Context;

/**
 * Destination for analytics calls; tracker tasks make every call from the worker thread.
 */
public interface TrackerSink {

    void start(Context context);

    void sendEvent(String category, String action, String label, int value);

    void sendScreen(String screen);

    boolean setCustomVariable(int index, String name, String value);
}
