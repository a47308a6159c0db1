package zak.iptv.playlist.common;

import android.view.MenuItem;

import zak.iptv.playlist.common.loader.PlaylistRequest;

final class NavigationItemListener implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener {

    final NavigationChannelsActivity activity;

    private NavigationItemListener(NavigationChannelsActivity navigationchannelsactivity) {
        activity = navigationchannelsactivity;
    }

    NavigationItemListener(NavigationChannelsActivity navigationchannelsactivity, byte unused) {
        this(navigationchannelsactivity);
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuitem) {
        // Item ids below getCount() are adapter positions of recent playlists, and an id equal to
        // getCount() is the add-playlist entry. These checks run before the fixed view ids are
        // compared.
        int i = menuitem.getItemId();
        if (i < activity.navAdapter.getCount()) {
            String s = activity.navAdapter.getUrl(i);
            activity.rememberPlaylist(s, activity.navAdapter.getName(i), -1);
            activity.setPlaylist(new PlaylistRequest(activity.navAdapter.getItemId(i), s));
        } else
            {if (i == activity.navAdapter.getCount())
            {
                activity.addPlaylist();
            } else
            {
                if (i == ViewIds.nav_content)
                {
                    activity.openSettings();
                } else
                {
                    if (i == ViewIds.nav_channels)
                    {
                        activity.initChannels();
                    }
                }
            }
        }
        NavigationChannelsActivity.dismissDrawer(activity);
        // Every id, including an unrecognized one, is reported as handled once dismissDrawer has
        // run.
        return true;
    }
}
