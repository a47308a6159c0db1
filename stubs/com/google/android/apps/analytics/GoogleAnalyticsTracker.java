// Stand-in for the analytics SDK's tracker: every call does nothing and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public final class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void start(String trackingId, Context context) {
    }

    public void trackPageView(String page) {
    }

    public boolean setCustomVar(int index, String name, String value) {
        // Always true here, whereas the real tracker can return false.
        return true;
    }

    public void trackEvent(String category, String action, String label, int value) {
    }
}
