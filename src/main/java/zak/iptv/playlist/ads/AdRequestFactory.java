/*
 * Builds the AdMob request shared by banner and interstitial ads. It registers four fixed
 * test-device ids, so those devices receive test ads instead of live ones.
 */
package zak.iptv.playlist.ads;

import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {

    public static AdRequest buildAdRequest() {
        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("AFB1634663F294382FA5C7B4EE6758DA");
        builder.addTestDevice("2E2C8684541E67C7AB2A62172E675549");
        builder.addTestDevice("1843CFBFBD3F5223C9BE78070811915F");
        builder.addTestDevice("3B4EFA1C1C0677BBD07A48D9F940F83C");
        return builder.build();
    }

}
