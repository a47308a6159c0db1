/*
 * Each checkbox change is forwarded to setFieldsEnabled, so the address, port and type inputs are
 * enabled only while the proxy checkbox is checked.
 */
package zak.iptv.playlist.common;

import android.widget.CompoundButton;

final class ProxyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ProxySettingsFragment fragment;

    ProxyCheckedListener(final ProxySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                                    final boolean isChecked) {
        fragment.setFieldsEnabled(isChecked);
    }
}
