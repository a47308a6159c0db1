/*
 * Click listener for the drawer header that flips the activity's recent-playlist group by passing
 * the negation of its current groupVisible flag to updateGroupVisibility.
 */
package zak.iptv.playlist.common;

import android.view.View;

/**
 * The drawer header: a click shows or hides the recent playlists.
 */
final class ContentHolder implements View.OnClickListener {
    final NavigationChannelsActivity owner;

    ContentHolder(NavigationChannelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.updateGroupVisibility(!owner.groupVisible);
    }
}
