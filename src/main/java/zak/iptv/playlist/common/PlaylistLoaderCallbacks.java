/*
 * Loads every playlist from the content provider for PlaylistsFragment, newest access first, and
 * feeds the cursor into the fragment's adapter. The adapter presents cursor row 0 as the current
 * playlist, so this descending access-time order makes the most recently opened playlist current.
 */
package zak.iptv.playlist.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import zak.iptv.playlist.common.provider.PlaylistsContract;

final class PlaylistLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        FragmentActivity activity = owner.getActivity();
        return new CursorLoader(activity, PlaylistsContract.getContentUri(), null, null, null,
                "playlist_access_time DESC");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data)
    {
        Cursor cursor = (Cursor) data;
        // swapCursor, unlike changeCursor, does not close the previous cursor, which stays owned
        // by the loader.
        owner.adapter.swapCursor(cursor);

        // The list fades in while the fragment is resumed; otherwise it appears at once.
        if (owner.isResumed()) {
            owner.setListShown(true);
        } else {
            owner.setListShownNoAnimation();
        }
    }

    @Override
    public final void onLoaderReset(Loader loader)
    {
        // Drops the adapter's reference before the loader closes the cursor, and resets its column
        // indexes.
        owner.adapter.swapCursor(null);
    }

    PlaylistLoaderCallbacks(PlaylistsFragment playlistsFragment)
    {
        owner = playlistsFragment;
    }

    final PlaylistsFragment owner;
}
