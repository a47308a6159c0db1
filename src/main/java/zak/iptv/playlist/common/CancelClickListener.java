/*
 * Negative-button handler for a URL dialog that does nothing itself, so pressing Cancel only
 * dismisses the dialog, which AlertDialog buttons do on their own.
 */
package zak.iptv.playlist.common;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    CancelClickListener(UrlDialogFragment dialog) {
        this.dialog = dialog;
    }

    final UrlDialogFragment dialog;
}
