/*
 * Plugs PlaylistsAdapter into the shared playlists fragment. A tap on position 8, the extra row
 * the adapter adds, logs a click event and opens the store page of the pro package. Any other
 * position gets the base handling.
 */
package zak.iptv.playlist;

import android.view.View;
import android.widget.ListView;

import zak.iptv.playlist.common.PlaylistAdapter;
import zak.iptv.playlist.common.permission.StoreLauncher;
import zak.iptv.playlist.common.analytics.Tracker;

public final class PlaylistsFragment extends zak.iptv.playlist.common.PlaylistsFragment {

    @Override
    protected final PlaylistAdapter createAdapter() {
        return new PlaylistsAdapter(getActivity());
    }

    @Override
    public final void onListItemClick(ListView listView, View v, int position, long id) {
        switch (position) {
        case 8:
            Tracker.getInstance().trackEvent("Clicks", "IPTV Pro", "Playlists");
            StoreLauncher.openStorePage(getActivity(), "zak.iptv.playlist.pro");
            break;

        default:
            super.onListItemClick(listView, v, position, id);
            break;
        }
    }

}
