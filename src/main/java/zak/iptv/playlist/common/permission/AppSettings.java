/*
 * Wraps the default SharedPreferences in one lazily created instance that reads and writes the
 * channel list URL, last played channel, display modes, proxy and start-page settings. Enum
 * settings are stored as ordinals, so reordering ChannelViewMode or ChannelSortMode changes what
 * saved values mean. Two getters write as they read: getChannelsViewMode moves a legacy boolean
 * "list_view_mode" into the ordinal key when no valid ordinal is stored, and isProxyUsed persists
 * its computed default on first read.
 */
package zak.iptv.playlist.common.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

public final class AppSettings {
    private static AppSettings instance = null;

    /**
     * Only the first caller's context is used, through its application context; later contexts are
     * ignored, and the null check has no locking.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final String getChannelsUrl() {
        return prefs.getString("channels_url", null);
    }

    /**
     * apply writes in the background, while the setters using commit write synchronously before
     * returning.
     */
    public final void saveLastChannel(int channelNumber, long playlistId) {
        prefs.edit().putInt("last_channel_number", channelNumber).putLong("last_playlist_id", playlistId).apply();
    }

    public final void setChannelsUrl(String value) {
        prefs.edit().putString("channels_url", value).commit();
    }

    public final void setChannelsSortMode(ChannelSortMode value) {
        prefs.edit().putInt("channels_sort_mode", value.ordinal()).commit();
    }

    public final void setChannelsViewMode(ChannelViewMode value) {
        prefs.edit().putInt("channels_view_mode", value.ordinal()).apply();
    }

    public final String getChannelName() {
        return prefs.getString("channel_name", null);
    }

    public final void setChannelName(String channelName) {
        prefs.edit().putString("channel_name", channelName).commit();
    }

    public final ChannelViewMode getChannelsViewMode() {
        // -1 marks a value never written; together with the range check it sends any unknown
        // ordinal to the legacy fallback, e.g. 2 gives Tile, but 3 or -1 falls through.
        int value = prefs.getInt("channels_view_mode", -1);
        ChannelViewMode[] modes = ChannelViewMode.values();
        if (value >= 0 && value < modes.length) {
            return modes[value];
        } else {
            ChannelViewMode viewMode;
            if (prefs.getBoolean("list_view_mode", false)) {
                viewMode = ChannelViewMode.List;
            } else {
                viewMode = ChannelViewMode.Grid;
            }
            // The legacy key is removed and the ordinal is written, so later calls take the fast
            // path and the fallback runs at most once per stored state.
            prefs.edit().remove("list_view_mode").apply();
            setChannelsViewMode(viewMode);
            return viewMode;
        }
    }

    public final ChannelSortMode getChannelsSortMode() {
        // Both an unset key (default 0) and an out-of-range ordinal end up as Number.
        int value = prefs.getInt("channels_sort_mode", 0);
        ChannelSortMode[] modes = ChannelSortMode.values();
        if (value >= 0 && value < modes.length) {
            return modes[value];
        } else {
            return ChannelSortMode.Number;
        }
    }

    public final boolean isWifiCheckEnabled() {
        return prefs.getBoolean("check_wifi_state", true);
    }

    public final boolean isProxyUsed() {
        // Defaults to using the proxy unless /proc/net/igmp exists
        boolean use = true;
        // The default is computed only once: without the key, the presence of /proc/net/igmp turns
        // the proxy off, and the result is saved so the file is not checked again.
        if (!prefs.contains("proxy_use")) {
            if (new File("/proc/net/igmp").exists()) {
                use = false;
            }
            prefs.edit().putBoolean("proxy_use", use).apply();
        }
        return prefs.getBoolean("proxy_use", use);
    }

    public final String getProxyIpAddress() {
        return prefs.getString("proxy_ip_address", null);
    }

    public final int getProxyPort() {
        return prefs.getInt("proxy_port", -1);
    }

    public final int getProxyType() {
        return prefs.getInt("proxy_type", 1);
    }

    public final boolean isShowChannelNumbers() {
        return prefs.getBoolean("show_channel_numbers", false);
    }

    public final int getStartPageIndex() {
        // Returns 1 when start_page is "all_channels" or unset, and 0 for any other stored value.
        return "all_channels".equals(prefs.getString("start_page", "all_channels")) ? 1 : 0;
    }

}
