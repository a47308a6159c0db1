/*
 * AdMob banner: createView inflates R.layout.banner and starts loading an ad, and the lifecycle
 * methods forward to that AdView. Each lifecycle method does nothing until createView has run.
 */
package zak.iptv.playlist.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import zak.iptv.playlist.R;

public final class BannerAdController implements AdBanner {

    private AdView adView;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Not attached here, because the fragment returns the view and the framework adds it to
        // the container.
        adView = (AdView) inflater.inflate(R.layout.banner, container, false);
        adView.loadAd(AdRequestFactory.buildAdRequest());
        return adView;
    }

    @Override
    public final void onPause() {
        // The null check matters when creation failed or never ran, which AdBannerFragment allows.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

}
