// Stand-in for the ad SDK's listener; the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an interstitial is closed. */
    public void onAdClosed() {
    }
}
