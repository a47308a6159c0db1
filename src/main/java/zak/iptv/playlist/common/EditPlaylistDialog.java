/*
 * Dialog that edits a saved playlist. newInstance stores the url, name, row id and a flag saying
 * whether this is the current playlist in the arguments bundle. The UrlDialogFragment base shows
 * the form, and onSave writes the new url and name to the repository row with that id.
 */
package zak.iptv.playlist.common;

import android.os.Bundle;

import zak.iptv.playlist.common.permission.AppSettings;
import zak.iptv.playlist.common.provider.PlaylistRepository;

/**
 * Edits the URL and name of a stored playlist; the current playlist's new URL becomes the
 * channels URL.
 */
public final class EditPlaylistDialog extends UrlDialogFragment {

    public static EditPlaylistDialog newInstance(String url, String name, long id, boolean isCurrent) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name", name);
        args.putLong("_id", id);
        args.putBoolean("current", isCurrent);
        EditPlaylistDialog dialog = new EditPlaylistDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected final String getDialogTitle() {
        return getString(Strings.edit);
    }

    @Override
    protected final void onSave(String url, String name) {
        PlaylistRepository.getInstance(getActivity()).updatePlaylist(getArguments().getLong("_id"), url, name);
        // Only the current playlist also rewrites the channels URL setting, so that setting
        // follows the edited address; editing any other playlist leaves it untouched.
        if (getArguments().getBoolean("current")) {
            AppSettings.getInstance(getActivity()).setChannelsUrl(url);
        }
    }
}
