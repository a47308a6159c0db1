/*
 * isBlocked returns whatever TvDetector.isTv reports for the activity, so the result is true
 * exactly on a TV.
 */
package zak.iptv.playlist.common.permission;

import android.app.Activity;

/**
 * Devices on which the Wi-Fi warning is not shown: TVs, which are usually wired.
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    public static boolean isBlocked(Activity activity) {
        return TvDetector.isTv(activity);
    }
}
