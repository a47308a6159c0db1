package zak.iptv.playlist.common;

import android.view.View;

/**
 * Forwards any click on its view to the activity's onAddPlaylistClick.
 */
final class ChannelsClickListener implements View.OnClickListener {
    final AbstractChannelsActivity activity;

    ChannelsClickListener(final AbstractChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onAddPlaylistClick();
    }
}
