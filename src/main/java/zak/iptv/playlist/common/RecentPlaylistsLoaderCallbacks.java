/*
 * Loader callbacks that feed the navigation drawer's recent playlists. onCreateLoader queries the
 * playlists provider. onLoadFinished swaps the cursor into the activity's nav adapter, refreshes
 * the title and the recent list, then makes the newest playlist current. onLoaderReset releases
 * the cursor. The raw LoaderCallbacks type means results arrive as Object.
 */
package zak.iptv.playlist.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import zak.iptv.playlist.common.loader.PlaylistRequest;
import zak.iptv.playlist.common.provider.PlaylistsContract;

final class RecentPlaylistsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final NavigationChannelsActivity activity;

    RecentPlaylistsLoaderCallbacks(NavigationChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Loads at most the five most recently accessed playlists, newest first. The LIMIT is
        // appended to the sort-order string, not passed as a separate argument.
        return new CursorLoader(activity, PlaylistsContract.getContentUri(), null, null, null, "playlist_access_time DESC LIMIT 5");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // The cast holds because onCreateLoader only ever returns a CursorLoader over the
        // playlists URI.
        Cursor cursor = (Cursor) data;
        // Swap first so the column indexes and count are current before the helpers and the
        // selection below read the adapter.
        activity.navAdapter.swapCursor(cursor);
        NavigationChannelsActivity.showPlaylistTitle(activity, activity.navAdapter);
        NavigationChannelsActivity.showRecentPlaylists(activity, activity.navAdapter);
        // Row 0 is the most recent playlist by the query's sort. With no rows, null is passed to
        // setPlaylist.
        if (activity.navAdapter.getCount() > 0) {
            // The request pairs the newest row's _id with its url, so whenever this loader
            // delivers, the activity switches to the most recently accessed playlist.
            activity.setPlaylist(
                new PlaylistRequest(
                    activity.navAdapter.getItemId(0),
                    activity.navAdapter.getUrl(0)
                )
            );
        } else {
            activity.setPlaylist(null);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // swapCursor(null) also resets both column indexes to -1.
        activity.navAdapter.swapCursor(null);
    }
}
