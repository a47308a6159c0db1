/*
 * Builds tvg source URIs under the provider authority and adds a playlist condition to a
 * SelectionBuilder.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentUris;
import android.net.Uri;

import ru.bellevio.android.tvg.util.SelectionBuilder;

public final class TvgSourcesContract implements TvgSourcesColumns {

    public static Uri getContentUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon()
                .appendPath("tvg_sources")
                .build();
    }

    public static Uri getContentUriForId(long id) {
        return ContentUris.withAppendedId(getContentUri(), id);
    }

    public static SelectionBuilder applyPlaylistFilter(SelectionBuilder selection, long playlistId) {
        // Only -1 means no playlist and matches playlist_id IS NULL, as with the sources copied
        // during the version 9 upgrade. Any other value, even -2, is compared with playlist_id=?.
        if (playlistId != -1) {
            selection.addWhere("playlist_id=?", String.valueOf(playlistId));
        } else {
            selection.appendSelection("playlist_id IS NULL");
        }
        return selection;
    }

}
