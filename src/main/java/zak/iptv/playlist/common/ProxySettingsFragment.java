/*
 * Builds the proxy settings form, fills it from AppSettings and attaches the checkbox, save and
 * cancel listeners. ProxySaveListener and ProxyCheckedListener read the package-private view
 * fields, so onCreateView assigns all of them before any listener is attached. The inputs follow
 * the checkbox: setFieldsEnabled runs for the stored flag and again on each toggle.
 */
package zak.iptv.playlist.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import zak.iptv.playlist.common.analytics.Tracker;
import zak.iptv.playlist.common.permission.AppSettings;

public final class ProxySettingsFragment extends Fragment {

    CheckBox proxyCheckBox;
    TextView ipAddressField;
    TextView portField;
    Spinner typeSpinner;

    private Button saveButton;
    private Button cancelButton;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned root.
        ViewGroup root = (ViewGroup) inflater.inflate(Layouts.proxySettings, null);

        Tracker.getInstance().trackScreen("/Proxy");

        proxyCheckBox = (CheckBox) root.findViewById(ViewIds.proxyUseCheckBox);
        ipAddressField = (TextView) root.findViewById(ViewIds.proxyAddressField);
        portField = (TextView) root.findViewById(ViewIds.proxyPortField);
        typeSpinner = (Spinner) root.findViewById(ViewIds.proxyTypeSpinner);
        saveButton = (Button) root.findViewById(ViewIds.saveButton);
        cancelButton = (Button) root.findViewById(ViewIds.cancelButton);

        // The listeners are set before setChecked, so restoring the stored flag can also fire
        // ProxyCheckedListener.
        proxyCheckBox.setOnCheckedChangeListener(new ProxyCheckedListener(this));
        saveButton.setOnClickListener(new ProxySaveListener(this));
        cancelButton.setOnClickListener(new ProxyCancelListener(this));

        AppSettings prefs = AppSettings.getInstance(getActivity());

        boolean useProxy = prefs.isProxyUsed();
        proxyCheckBox.setChecked(useProxy);
        setFieldsEnabled(useProxy);

        String ipAddress = prefs.getProxyIpAddress();
        // A null address leaves the field as it was inflated.
        if (ipAddress != null) {
            ipAddressField.setText(ipAddress);
        }

        int port = prefs.getProxyPort();
        // A port of -1 is not shown, and the field keeps its inflated text.
        if (port != -1) {
            portField.setText(Integer.toString(port));
        }

        int type = prefs.getProxyType();
        // The stored type is a spinner position, as ProxySaveListener saved it.
        typeSpinner.setSelection(type);

        return root;
    }

    void setFieldsEnabled(final boolean enabled) {
        ipAddressField.setEnabled(enabled);
        portField.setEnabled(enabled);
        typeSpinner.setEnabled(enabled);
    }

    /**
     * Returns -1 for any parse failure, e.g. "", "abc" or a value past the int range; "8080" gives
     * 8080.
     */
    static int parseIntOrDefault(final String value) {
        try {
            return Integer.parseInt(value);
        } catch (final Throwable ignored) {
            return -1;
        }
    }
}
