/*
 * Cursor adapter that places two header rows among the playlist rows. Position 0 is the "current
 * playlist" header and position 1 is cursor row 0. Position 2 is the "recent playlists" header,
 * and any position p ≥ 3 is cursor row p − 2. getItem, getItemId, getItemViewType, getView and
 * isEnabled all apply this mapping, and getUrl and getName go through getItem, so callers pass
 * list positions, not cursor rows. Column indexes are looked up each time a cursor is swapped in.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zak.iptv.playlist.common.provider.PlaylistRepository;
import zak.iptv.playlist.common.provider.PlaylistsContract;

public class PlaylistAdapter extends CursorAdapter
{
    final private LayoutInflater inflater;
    private int urlColumn = -1;
    private int nameColumn = -1;

    protected final LayoutInflater getInflater()
    {
        return inflater;
    }

    public PlaylistAdapter(Context context) {
        super(context, null, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final String getUrl(int position) {
        // getItem returns null on a header position, so only enabled positions may be passed here
        // and to getName.
        return ((Cursor) getItem(position)).getString(urlColumn);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public final String getName(int position) {
        return ((Cursor) getItem(position)).getString(nameColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        String url = cursor.getString(urlColumn);

        String name = PlaylistRepository.resolvePlaylistName(url, cursor.getString(nameColumn));
        ((TextView) view.findViewById(ViewIds.name)).setText(name);

        ((TextView) view.findViewById(ViewIds.url)).setText(url);

        ((ImageView) view.findViewById(ViewIds.icon))
                .setImageResource(PlaylistsContract.isFilePath(url)
                        ? Drawables.ic_playlist_primary
                        : Drawables.ic_playlist_secondary);
    }

    /**
     * Add 2 for adding headers.
     */
    @Override
    public int getCount()
    {
        // For example, 0 rows give 0 positions and no headers at all. 1 row gives 2 positions: the
        // current header and the row, with no recent header. 5 rows give 7 positions.
        int count = super.getCount();

        if (count == 0)
            return 0;

        if (count == 1)
            return 2;

        return count + 2;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        // For example, position 1 maps to cursor row 0 and position 4 to cursor row 2; positions 0
        // and 2 give null.
        return !isEnabled(position) ? null : position == 1 ? super.getItem(0) : super.getItem(position - 2);
    }

    @Override
    public long getItemId(int position) {
        // Header positions report id 0.
        return !isEnabled(position) ? 0 : position == 1 ? super.getItemId(0) : super.getItemId(position - 2);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks headers and 0 marks playlist rows, so recycling never hands a header
        // TextView to a playlist row. getViewTypeCount must stay 2 to match.
        return !isEnabled(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;

        if (!isEnabled(position)) {
            TextView tv;
            if (convertView == null) {
                // The header layout's root must be a TextView, since it is cast directly.
                tv = (TextView) inflater.inflate(Layouts.list_header, parent, false);
                view = tv;
            } else {
                view = convertView;
                tv = (TextView) view;
            }

            tv.setText(position == 0 ? Strings.current_playlist : Strings.recent_playlists);
        } else {
            // CursorAdapter.getView moves the cursor to the mapped row and calls newView or
            // bindView.
            view = position == 1
                    ? super.getView(0, convertView, parent)
                    : super.getView(position - 2, convertView, parent);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // These are the only header positions, and every mapping in the class depends on exactly
        // these two.
        return position != 0 && position != 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return inflater.inflate(Layouts.list_item_playlist, parent, false);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor)
    {
        Cursor oldCursor = super.swapCursor(newCursor);
        // Indexes are refreshed for each new cursor and reset to -1 when it is cleared.
        // getColumnIndexOrThrow throws if the cursor lacks either column.
        urlColumn = newCursor != null ? newCursor.getColumnIndexOrThrow("playlist_url") : -1;
        nameColumn = newCursor != null ? newCursor.getColumnIndexOrThrow("name") : -1;
        return oldCursor;
    }
}
