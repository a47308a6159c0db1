/*
 * Background worker that records a channel's favorite flag by updating the preference row whose
 * channel_name matches, case-insensitively, and inserting a new row only when none matched.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentValues;
import android.net.Uri;

final class FavoriteUpdateThread extends Thread {

    final ChannelPreferences owner;
    private final boolean favorite;
    private final String channelName;

    FavoriteUpdateThread(ChannelPreferences owner, String name, boolean favorite, String channelName) {
        super(name);
        this.owner = owner;
        this.favorite = favorite;
        this.channelName = channelName;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
            // The boolean is bound as 1 or 0 in the INTEGER column.
            values.put("favorite", favorite);

        Uri contentUri = ChannelPreferencesContract.getContentUri();
        if (owner.resolver.update(contentUri, values, "channel_name=?", new String[] { channelName }) == 0) {
            // The name is added only for the insert, where the NOT NULL column needs it.
            values.put("channel_name", channelName);
            owner.resolver.insert(contentUri, values);
        }
    }

}
