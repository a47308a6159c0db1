/*
 * Builds channel URIs under the provider authority and adds a playlist condition to a
 * SelectionBuilder for channel queries.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentUris;
import android.net.Uri;

import ru.bellevio.android.tvg.util.SelectionBuilder;

public final class ChannelsContract implements ChannelsColumns {

    public static Uri getContentUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon()
                .appendPath("channels")
                .build();
    }

    public static Uri getContentUriForId(long channelId) {
        return ContentUris.withAppendedId(getContentUri(), channelId);
    }

    public static SelectionBuilder applyPlaylistFilter(SelectionBuilder selection, long playlistId) {
        // Zero or any positive id matches that playlist's channels. Every negative id selects
        // channels with no playlist, so -1 or -5 both give playlist_id IS NULL.
        if (playlistId >= 0) {
            selection.addWhere("playlist_id=?", String.valueOf(playlistId));
        } else {
            selection.appendSelection("playlist_id IS NULL");
        }
        return selection;
    }

}
