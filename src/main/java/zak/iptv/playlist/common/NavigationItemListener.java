/*
 * Turns a navigation drawer selection into an action on NavigationChannelsActivity, then closes
 * the drawer. Item ids below the adapter count are playlist positions, and the id equal to the
 * count adds a playlist. Two fixed view ids open settings and the about dialog.
 */
package zak.iptv.playlist.common;

import android.view.MenuItem;

import zak.iptv.playlist.common.loader.PlaylistRequest;

final class NavigationItemListener implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener {

    final NavigationChannelsActivity activity;

    NavigationItemListener(NavigationChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The position checks come first, so a fixed id whose value fell below the count would be
        // handled as a playlist. For example, with three playlists, ids 0 to 2 select one and id 3
        // adds one.
        if (id < activity.navAdapter.getCount()) {
            String url = activity.navAdapter.getUrl(id);
            activity.rememberPlaylist(url, activity.navAdapter.getName(id), -1);
            activity.setPlaylist(new PlaylistRequest(activity.navAdapter.getItemId(id), url));
        } else if (id == activity.navAdapter.getCount()) {
            activity.addPlaylist();
        } else if (id == ViewIds.nav_content) {
            activity.openSettings();
        } else if (id == ViewIds.nav_channels) {
            activity.showAboutDialog();
        }
        NavigationChannelsActivity.dismissDrawer(activity);
        // Every id, including an unrecognized one, is reported as handled once dismissDrawer has
        // run.
        return true;
    }
}
