/*
 * Dialog button listener that calls openProxySetup on the channels activity, whichever button it
 * is attached to; the dialog and the button index are ignored.
 */
package zak.iptv.playlist.common;

import android.content.DialogInterface;

/**
 * Opens the proxy setup from the proxy warning dialog.
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {
    final IptvChannelsActivity activity;

    OpenSettingsListener(IptvChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openProxySetup();
    }
}
