/*
 * Ads are allowed on every device that TvDetector does not report as a TV.
 */
package zak.iptv.playlist.network;

import android.content.Context;

import zak.iptv.playlist.common.permission.TvDetector;

public final class AdPolicy {
    public static boolean shouldShowAds(Context context) {
        return !TvDetector.isTv(context);
    }
}
