package zak.iptv.playlist.analytics;

import android.content.Context;

import com.google.android.apps.analytics.i;

import zak.iptv.playlist.common.analytics.TrackerSink;

public final class AnalyticsConfig implements TrackerSink {
    /**
     * The constructor is private, so this is the only instance, and every call goes through the
     * one tracker fetched when it is built.
     */
    public static final AnalyticsConfig INSTANCE = new AnalyticsConfig();

    private final String trackingId = "UA-00000000-0";
    private final int dispatchPeriod = 60;

    private final i tracker;

    private AnalyticsConfig() {
        tracker = i.a();
    }

    @Override
    public void start(Context context) {
        tracker.a(trackingId, context);
    }

    @Override
    public void sendScreen(String screen) {
        tracker.a(screen);
    }

    @Override
    public boolean setCustomVariable(int i, String name, String screen) {
        return tracker.a(i, name, screen);
    }

    @Override
    public void sendEvent(String category, String action, String label, int val) {
        tracker.a(category, action, label, val);
    }
}
