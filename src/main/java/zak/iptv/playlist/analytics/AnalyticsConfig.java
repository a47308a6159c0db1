/*
 * Passes TrackerSink calls straight to the shared GoogleAnalyticsTracker instance. start binds it
 * to a context with the fixed tracking id, and screens, events and custom variables are forwarded
 * exactly as given. Only the single INSTANCE can exist, because the constructor is private.
 */
package zak.iptv.playlist.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import zak.iptv.playlist.common.analytics.TrackerSink;

public final class AnalyticsConfig implements TrackerSink {
    public static final AnalyticsConfig INSTANCE = new AnalyticsConfig();

    private final String trackingId = "UA-00000000-0";
    private final int dispatchPeriod = 60;

    private final GoogleAnalyticsTracker tracker;

    private AnalyticsConfig() {
        tracker = GoogleAnalyticsTracker.getInstance();
    }

    @Override
    public void start(Context context) {
        tracker.start(trackingId, context);
    }

    @Override
    public void sendScreen(String screen) {
        tracker.trackPageView(screen);
    }

    @Override
    public boolean setCustomVariable(int index, String name, String value) {
        // Returns whatever the tracker reports for setting the variable.
        return tracker.setCustomVar(index, name, value);
    }

    @Override
    public void sendEvent(String category, String action, String label, int val) {
        tracker.trackEvent(category, action, label, val);
    }
}
