/*
 * Connects FileListFragment to its FileListLoader. It creates the loader for the fragment's
 * directory, pushes each result into the fragment's adapter and reveals the list, and empties the
 * adapter on reset.
 */
package zak.iptv.playlist.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.io.File;

final class FileListLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final FileListFragment fragment;

    FileListLoaderCallbacks(FileListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new FileListLoader(fragment.getActivity(), fragment.directory);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // Data is null when the directory is missing or is not a directory; setFiles then just
        // clears the list.
        fragment.adapter.setFiles((File[]) data);
        // The list should now be shown.
        if (fragment.isResumed()) {
            // The list animates in only when the fragment is resumed; otherwise it appears without
            // animation.
            fragment.setListShown(true);
        } else {
            fragment.setListShownNoAnimation(true);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        fragment.adapter.setFiles(null);
    }
}
