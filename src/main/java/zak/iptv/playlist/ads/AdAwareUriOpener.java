/*
 * Opens stream URIs through UriDispatcher. create returns, for TV devices only and with a
 * one-in-ten chance, the InterstitialAdTrigger subclass, which may show an interstitial before
 * opening. Every other case gets a plain opener.
 */
package zak.iptv.playlist.ads;

import android.content.Context;
import android.net.Uri;

import java.util.Random;

import zak.iptv.playlist.common.playback.UriDispatcher;
import zak.iptv.playlist.common.permission.TvDetector;

public class AdAwareUriOpener {

    private static final Random RANDOM = new Random();
    private final Context context;

    public AdAwareUriOpener(Context context) {
        this.context = context;
    }

    public static AdAwareUriOpener create(Context context) {
        // nextInt(10) == 0 holds for one of ten values, so each create call on a TV has a 10%
        // chance of getting the ad opener.
        if (TvDetector.isTv(context) && RANDOM.nextInt(10) == 0) {
            return new InterstitialAdTrigger(context);
        } else {
            return new AdAwareUriOpener(context);
        }
    }

    public void openUri(Uri uri, String title) {
        UriDispatcher.INSTANCE.open(context, uri, title);
    }

}
