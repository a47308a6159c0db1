/*
 * Saves the proxy form into the default shared preferences and closes the activity. With the
 * checkbox off, only the disabled flag is written and validation is skipped, so the earlier
 * address, port and type stay stored. With it on, a port outside 0 to 65535 shows an error dialog
 * and nothing is saved.
 */
package zak.iptv.playlist.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import zak.iptv.playlist.common.permission.DialogFactory;

final class ProxySaveListener implements View.OnClickListener {
    final ProxySettingsFragment fragment;

    ProxySaveListener(final ProxySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        boolean useProxy = fragment.proxyCheckBox.isChecked();

        // Don't validate fields if proxy is disabled
        if (!useProxy) {
            final SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(fragment.getActivity());
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("proxy_use", useProxy);
            // commit writes synchronously, so the values are stored before finish runs.
            editor.commit();
            fragment.getActivity().finish();
            return;
        }

        final String ipAddress = fragment.ipAddressField.getText().toString();
        // Empty or unparsable text becomes -1, which the range check rejects; 70000 also fails,
        // while 8080 passes.
        int port = ProxySettingsFragment.parseIntOrDefault(fragment.portField.getText().toString());
        boolean isValidPort = port >= 0 && port <= 65535;
        if (!isValidPort) {
            DialogFactory.createDialogRes(fragment.getActivity(), Strings.invalidPortTitle,
                    Strings.invalidPortMessage).show();
            return;
        }

        // The type is stored as the spinner's position index, which the form passes back to
        // setSelection when it loads.
        final int type = fragment.typeSpinner.getSelectedItemPosition();

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("proxy_use", useProxy);
        editor.putString("proxy_ip_address", ipAddress);
        editor.putInt("proxy_port", port);
        editor.putInt("proxy_type", type);

        editor.commit();
        fragment.getActivity().finish();
    }
}
