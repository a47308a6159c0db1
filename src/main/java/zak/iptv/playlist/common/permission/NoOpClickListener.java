/*
 * Button listener that does nothing; clicking still dismisses the alert dialog.
 */
package zak.iptv.playlist.common.permission;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) { /* Do nothing */}
    }
