// Stand-in for the ad SDK's interstitial: it never reports an ad as loaded and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Never, in this stand-in. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
