/*
 * Handles the OK button of the clear-sources confirmation by passing the dialog fragment to the
 * static clearSources, which starts the deletion on a background thread.
 */
package zak.iptv.playlist.common;

import android.content.DialogInterface;

final class ClearSourcesClickListener implements DialogInterface.OnClickListener {
    final ClearSourcesDialogFragment fragment;
    
    ClearSourcesClickListener(ClearSourcesDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ClearSourcesDialogFragment.clearSources(fragment);
    }
}
