/*
 * Serves as the OK-button listener for the about dialog that ChannelsActivity builds; its click
 * handler does nothing, so pressing OK only closes the dialog, as AlertDialog buttons do by
 * default.
 */
package zak.iptv.playlist;

import android.content.DialogInterface;

final class AboutDialogClickListener implements DialogInterface.OnClickListener {
    final ChannelsActivity activity;

    AboutDialogClickListener(ChannelsActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
