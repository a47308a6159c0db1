/*
 * Hosts a banner ad inside a retained fragment and hands view creation, pause, resume and destroy
 * to an AdBanner implementation. Because the fragment is retained, the same ad view outlives
 * activity recreation. It is detached from its old parent when the fragment view is torn down, so
 * the next onCreateView can hand it out again. A static flag records a failed creation so that
 * later fragments do not try again.
 */
package zak.iptv.playlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.ads.AdBanner;
import zak.iptv.playlist.ads.BannerAdController;

public class AdBannerFragment extends Fragment {

    private static final String TAG = AdBannerFragment.class.getSimpleName();
    /**
     * Shared by the whole process: once any creation fails, every later onCreateView returns null
     * instead of retrying.
     */
    private static boolean sBannerFailed = false;

    private AdBanner adController = new BannerAdController();
    private View adView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps adController and adView across configuration changes, so onCreateView
        // reuses the loaded view rather than requesting a new ad.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adView == null && !sBannerFailed) {
            // Any Throwable from the ad library is caught, so a failing ad leaves the host screen
            // without a banner rather than crashing it.
            try {
                adView = adController.createView(inflater, container);
            } catch (Throwable e) {
                Log.w(TAG, e);
                sBannerFailed = true;
            }
        }
        // A null result means the fragment shows no UI at all.
        return adView;
    }

    @Override
    public void onDestroy() {
        adController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            // A View can have only one parent, so the retained view must leave the old container
            // before it is added to the new one.
            final ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        adController.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adController.onResume();
    }

}
