/*
 * Cursor adapter used only to look up saved playlists: it builds no views, and callers read each
 * row's URL and name by position. Column indexes are found each time a cursor is swapped in and
 * reset to -1 when it is removed.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.common.provider.PlaylistRepository;

final class PlaylistCursorAdapter extends CursorAdapter {
    /**
     * Index of "playlist_url" in the current cursor, or -1 while no cursor is set.
     */
    int urlColumn;
    int nameColumn;

    public PlaylistCursorAdapter(Context context) {
        super(context, null, false);
        urlColumn = -1;
        nameColumn = -1;
    }

    static String getDisplayName(PlaylistCursorAdapter adapter, int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // The shown name comes from resolvePlaylistName, given both the URL and the stored name of
        // the row.
        return PlaylistRepository.resolvePlaylistName(cursor.getString(adapter.urlColumn), cursor.getString(adapter.nameColumn));
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Rows are never bound to views, so this adapter cannot back a list widget.
        throw new UnsupportedOperationException();
    }

    /**
     * The position must be below getCount() of a set cursor.
     */
    public final String getUrl(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor.getString(urlColumn);
    }

    public final String getName(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor.getString(nameColumn);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = super.swapCursor(cursor);
        // getColumnIndexOrThrow throws IllegalArgumentException if the new cursor lacks a column,
        // after super has already taken that cursor.
        urlColumn = cursor != null ? cursor.getColumnIndexOrThrow("playlist_url") : -1;
        nameColumn = cursor != null ? cursor.getColumnIndexOrThrow("name") : -1;
        return oldCursor;
    }
}
