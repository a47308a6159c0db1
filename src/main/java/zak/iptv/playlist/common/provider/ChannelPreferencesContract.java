/*
 * Builds the channel_preferences URI from the authority the provider stored when it was
 * constructed, which is null before that.
 */
package zak.iptv.playlist.common.provider;

import android.net.Uri;

public final class ChannelPreferencesContract implements ChannelPreferencesColumns {

    public static Uri getContentUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon()
                .appendPath("channel_preferences")
                .build();
    }

}
