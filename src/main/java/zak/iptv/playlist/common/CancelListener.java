/*
 * Dialog button listener that dismisses its dialog whichever button was pressed.
 */
package zak.iptv.playlist.common;

import android.content.DialogInterface;

/**
 * Closes the proxy warning dialog.
 */
final class CancelListener implements DialogInterface.OnClickListener {
    /**
     * The activity is stored; onClick does not read it.
     */
    final IptvChannelsActivity activity;

    CancelListener(IptvChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
