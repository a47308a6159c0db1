// Stand-in for the analytics SDK's tracker: every call does nothing and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public final class i {

    private static final i INSTANCE = new i();

    /** The tracker. */
    public static i a() {
        return INSTANCE;
    }

    /** Starts a session. */
    public void a(String trackingId, Context context) {
    }

    /** Tracks a page view. */
    public void a(String page) {
    }

    /** Sets a custom variable. */
    public boolean a(int index, String name, String value) {
        return true;
    }

    /** Tracks an event. */
    public void a(String category, String action, String label, int value) {
    }
}
