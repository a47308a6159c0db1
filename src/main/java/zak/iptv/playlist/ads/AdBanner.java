/*
 * Contract for a banner ad: build its view once, then receive the host fragment's pause, resume
 * and destroy calls.
 */
package zak.iptv.playlist.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface AdBanner {
    View createView(LayoutInflater inflater, ViewGroup container);
    void onPause();
    void onResume();
    void onDestroy();
}
