package zak.iptv.playlist.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ac;

import zak.iptv.playlist.common.StringRes;

public final class WifiSettingsDialog
        extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ac(this.getActivity()
        ).a(StringRes.wifiDialogTitle
        ).b(StringRes.wifiDialogMessage
        ).a(StringRes.wifiSettingsButton, new WifiSettingsListener(this)
        ).b(StringRes.cancelButton, new DismissListener(this)).c();
    }
}
