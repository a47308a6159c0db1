/*
 * Asks the user to confirm clearing TVG sources. OK hands off to a ClearSourcesClickListener, and
 * cancel goes to the shared listener from DialogFactory.
 */
package zak.iptv.playlist.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import zak.iptv.playlist.common.permission.DialogFactory;

public final class ClearSourcesDialogFragment extends DialogFragment {
    /**
     * The delete runs on a new thread named clearTvgSources, so the content resolver call stays
     * off the UI thread.
     */
    static void clearSources(ClearSourcesDialogFragment fragment) {
        new ClearSourcesThread(fragment, "clearTvgSources").start();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(Strings.clear_tvg_sources)
                .setMessage(Strings.clear_tvg_sources_message)
                .setPositiveButton(Strings.ok, new ClearSourcesClickListener(this))
                .setNegativeButton(Strings.cancel, DialogFactory.clickListener)
                .create();
    }
}
