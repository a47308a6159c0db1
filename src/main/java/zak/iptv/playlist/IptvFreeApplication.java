/*
 * Application for this build: it tells the shared IptvApplication which activity classes are the
 * main, settings and playlists screens, and it starts the analytics Tracker with AnalyticsConfig
 * when the process starts.
 */
package zak.iptv.playlist;

import zak.iptv.playlist.analytics.AnalyticsConfig;
import zak.iptv.playlist.common.IptvApplication;
import zak.iptv.playlist.common.analytics.Tracker;

public class IptvFreeApplication extends IptvApplication {

    @Override
    public final Class getMainActivityClass() {
        return ChannelsActivity.class;
    }

    @Override
    public final Class getSettingsActivityClass() {
        return SettingsActivity.class;
    }

    @Override
    public final Class getPlaylistsActivityClass() {
        return PlaylistsActivity.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after the base setup and before any activity is created, so screens can track right
        // away.
        Tracker.getInstance().initialize(this, AnalyticsConfig.INSTANCE);
    }

}
