/*
 * A click closes the hosting activity and leaves the stored proxy preferences as they are.
 */
package zak.iptv.playlist.common;

import android.view.View;

final class ProxyCancelListener implements View.OnClickListener {
    final ProxySettingsFragment fragment;

    ProxyCancelListener(final ProxySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.getActivity().finish();
    }
}
