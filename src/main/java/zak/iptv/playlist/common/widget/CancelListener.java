/*
 * Negative-button handler of the language-change dialog: it only cancels the dialog, so no new
 * language is saved.
 */
package zak.iptv.playlist.common.widget;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final LocalePicker picker;

    CancelListener(LocalePicker localePicker) {
        this.picker = localePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
