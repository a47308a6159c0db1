/*
 * Loader callbacks for the TV guide sources screen. The query returns sources of type 2 plus those
 * belonging to the playlist with the latest access time. The result goes into the fragment's
 * adapter, and then the list is shown.
 */
package zak.iptv.playlist.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import zak.iptv.playlist.common.provider.TvgSourcesContract;

/**
 * Loads the user's sources and those of the current (most recent) playlist.
 */
final class TvgSourcesLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final TvgSourcesFragment owner;

    TvgSourcesLoaderCallbacks(TvgSourcesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by "type, _id" groups rows by type and orders each group by ascending _id; with
        // no playlists, the subquery yields NULL and only type 2 rows match.
        return new CursorLoader(owner.getActivity(), TvgSourcesContract.getContentUri(), null,
                "type=2 OR playlist_id=(SELECT _id FROM playlists ORDER BY playlist_access_time DESC LIMIT 1)",
                null, "type, _id");
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        owner.adapter.swapCursor(data);
        // The list animates in only while the fragment is resumed; otherwise it appears at once
        // without animation.
        if (owner.isResumed()) {
            owner.setListShown(true);
        } else {
            owner.setListShownNoAnimation();
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        owner.adapter.swapCursor(null);
    }
}
