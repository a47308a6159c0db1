package zak.iptv.playlist.ads;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdTrigger extends AdAwareUriOpener {

    private final InterstitialAd interstitial;

    public InterstitialAdTrigger(Context context) {
        super(context);
        // Loading starts when this object is built, so its state when openUri runs depends on how
        // long ago that was.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.loadAd(AdRequestFactory.buildAdRequest());
    }

    @Override
    public final void openUri(final Uri uri, final String title) {
        // When an ad is loaded, the URI opens only once the shown ad is closed;
        // otherwise it opens right away.
        if (interstitial.isLoaded()) {
            // open the URI once the interstitial has finished
            interstitial.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    InterstitialAdTrigger.super.openUri(uri, title);
                }
            });
            interstitial.show();
        } else {
            super.openUri(uri, title);
        }
    }

}
