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
     * Returns true exactly when UrlUtils does not recognise the playlist address as a URL, so it
     * is read as a local file path.
     */
    public static boolean isFilePath(String url) {
        return !UrlUtils.isUrl(url);
    }

}
