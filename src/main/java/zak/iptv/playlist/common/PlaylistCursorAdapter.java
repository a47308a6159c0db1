package zak.iptv.playlist.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.common.provider.PlaylistRepository;

/**
 * Holds the playlist cursor for looking up the URL and name at a position. Column indexes are
 * cached per cursor and stay -1 while no cursor is set.
 */
final class PlaylistCursorAdapter extends CursorAdapter {
    int urlColumn;
    int nameColumn;

    public PlaylistCursorAdapter(Context context) {
        super(context, null, false);
        urlColumn = -1;
        nameColumn = -1;
    }

    static String getDisplayName(PlaylistCursorAdapter adapter, int i) {
        Cursor cursor = (Cursor) adapter.getItem(i);
        return PlaylistRepository.resolvePlaylistName(cursor.getString(adapter.urlColumn), cursor.getString(adapter.nameColumn));
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        throw new UnsupportedOperationException();
    }

    /**
     * Position i must be below getCount() of a set cursor.
     */
    public final String getUrl(int i) {
        Cursor cursor = (Cursor) getItem(i);
        return cursor.getString(urlColumn);
    }

    public final String getName(int i) {
        Cursor cursor = (Cursor) getItem(i);
        return cursor.getString(nameColumn);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        Cursor cursor1 = super.swapCursor(cursor);
        int i;
        int j;
        // Indexes are looked up again on every swap, since a new cursor may order its columns
        // differently. getColumnIndexOrThrow throws if "playlist_url" or "name" is missing.
        if (cursor != null)
            i = cursor.getColumnIndexOrThrow("playlist_url");
        else
            i = -1;
        urlColumn = i;
        if (cursor != null) {
            j = cursor.getColumnIndexOrThrow("name");
        } else {
            j = -1;
        }
        nameColumn = j;
        return cursor1;
    }
}
