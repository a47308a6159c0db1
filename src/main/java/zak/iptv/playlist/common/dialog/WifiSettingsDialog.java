/*
 * Shows an alert that asks the user to open Wi-Fi settings. The positive button hands off to
 * WifiSettingsListener, which launches the system screen, and the negative button only closes the
 * dialog.
 */
package zak.iptv.playlist.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import zak.iptv.playlist.common.Strings;

public final class WifiSettingsDialog
        extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(this.getActivity()
        ).setTitle(Strings.wifiDialogTitle
        ).setMessage(Strings.wifiDialogMessage
        ).setPositiveButton(Strings.wifiSettingsButton, new WifiSettingsListener(this)
        ).setNegativeButton(Strings.cancelButton, new DismissListener(this)).create();
    }
}
