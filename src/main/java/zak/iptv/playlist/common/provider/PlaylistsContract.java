package zak.iptv.playlist.common.provider;

import android.net.Uri;

import zak.iptv.playlist.common.permission.UrlUtils;

public final class PlaylistsContract implements PlaylistsColumns {

    public static Uri getContentUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon()
                .appendPath("playlists")
                .build();
    }

    /**
     * Returns true exactly when UrlUtils does not recognise the title as a URL.
     */
    public static boolean isNotBlank(String playlistTitle) {
        return !UrlUtils.isUrl(playlistTitle);
    }

}
