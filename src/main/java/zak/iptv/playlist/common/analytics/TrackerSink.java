package zak.iptv.playlist.common.analytics;

import android.content.Context;

public interface TrackerSink {

    void start(Context context);

    void sendEvent(String s, String s1, String s2, int i);

    void sendScreen(String s);

    /**
     * FirstRunSetupTask uses slots 1 to 4 and ignores the returned value.
     */
    boolean setCustomVariable(int i, String s, String s1);
}
