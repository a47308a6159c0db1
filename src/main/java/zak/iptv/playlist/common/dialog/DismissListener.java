/*
 * Handles the negative button of the Wi-Fi dialog by doing nothing, because an AlertDialog button
 * click already dismisses the dialog.
 */
package zak.iptv.playlist.common.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    final WifiSettingsDialog dialog;

    DismissListener(WifiSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
