/*
 * Limits the shared playlist list to eight entries, and puts one "buy pro" row at position 8 once
 * there are eight or more. For example, a base count of 12 gives 9 rows: positions 0–7 are
 * playlists and 8 is the extra row. A count of 5 gives 5 playlist rows and no extra row. The extra
 * view type keeps recycled views for that row apart from playlist rows.
 */
package zak.iptv.playlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.common.PlaylistAdapter;

final class PlaylistsAdapter extends PlaylistAdapter {

    public PlaylistsAdapter(Context context) {
        super(context);
    }

    @Override
    public final int getCount() {
        int count = super.getCount();
        return (count >= 8) ? 9 : count;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (position) {
        case 8:
            // A recycled convertView is reused as is, since the list hands this position only
            // views of its own type 2.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.buy_pro_playlists_item, parent, false);
            }
            break;

        default:
            convertView = super.getView(position, convertView, parent);
            break;
        }

        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        // One more view type than the base adapter, for the buy-pro row.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        switch (position) {
        case 8:
            return 2;

        default:
            return super.getItemViewType(position);
        }
    }

}
