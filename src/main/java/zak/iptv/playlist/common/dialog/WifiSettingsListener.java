/*
 * Starts the system Wi-Fi settings screen when the dialog's positive button is pressed.
 */
package zak.iptv.playlist.common.dialog;

import android.content.DialogInterface;
import android.content.Intent;

final class WifiSettingsListener implements DialogInterface.OnClickListener {

    final WifiSettingsDialog dialog;

    WifiSettingsListener(WifiSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The action string is the platform's Wi-Fi settings action, and startActivity goes
        // through the fragment, so the fragment must still be attached.
        dialog.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
