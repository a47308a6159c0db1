package zak.iptv.playlist.common.analytics;

import android.content.Context;

/**
 * Default sink until Tracker.initialize supplies one. Every call is dropped, and setCustomVariable
 * reports false.
 */
public final class NoOpTracker implements TrackerSink {

    public static final NoOpTracker INSTANCE = new NoOpTracker();

    private NoOpTracker() {
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public void sendEvent(String s, String s1, String s2, int i) {
    }

    @Override
    public void sendScreen(String s) {
    }

    @Override
    public boolean setCustomVariable(int i, String s, String s1) {
        return false;
    }
}
