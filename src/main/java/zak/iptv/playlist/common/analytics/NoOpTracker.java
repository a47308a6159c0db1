/*
 * Sink that ignores every call and is Tracker's default until initialize supplies another.
 * setCustomVariable always returns false. The private constructor leaves INSTANCE as the only
 * object.
 */
package zak.iptv.playlist.common.analytics;

import android.content.Context;

public final class NoOpTracker implements TrackerSink {

    public static final NoOpTracker INSTANCE = new NoOpTracker();

    private NoOpTracker() {
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public void sendEvent(String category, String action, String label, int value) {
    }

    @Override
    public void sendScreen(String screen) {
    }

    @Override
    public boolean setCustomVariable(int index, String name, String value) {
        return false;
    }
}
