/*
 * Background worker that records a playlist visit and then trims the history. It stamps the access
 * time, plus the name when given, on the row with this URL, inserting a row if none matched. Each
 * stage catches and logs its own failure.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentValues;
import android.util.Log;

import ru.bellevio.core.util.StringUtils;

final class SaveRecentPlaylistThread extends Thread {

    final PlaylistRepository owner;
    private final String url;
    private final String name;
    private final int limit;

    /**
     * The name parameter is the thread name; playlistTitle becomes the stored playlist name.
     */
    SaveRecentPlaylistThread(PlaylistRepository owner, String name, String url, String playlistTitle, int limit) {
        super(name);
        this.owner = owner;
        this.url = url;
        this.name = playlistTitle;
        this.limit = limit;
    }

    @Override
    public final void run() {
        long accessTime = System.currentTimeMillis();
        try {
            ContentValues values = new ContentValues();
            values.put("playlist_access_time", accessTime);
            // An empty title leaves an existing row's name untouched.
            if (!StringUtils.isEmpty(name)) {
                values.put("name", name);
            }

            if (owner.resolver.update(owner.playlistsUri, values, "playlist_url=?",
                    new String[] { url }) == 0) {
                values.put("playlist_url", url);
                owner.resolver.insert(owner.playlistsUri, values);
            }
        } catch (RuntimeException e) {
            Log.e(owner.TAG, "saveRecentPlaylist failed", e);
        }

        // A negative limit skips trimming, and zero deletes every playlist through a null
        // selection. Limit 3 keeps the three latest: LIMIT -1 means unbounded, and OFFSET 3
        // selects the rest for deletion.
        if (limit >= 0) {
            try {
                String selection = null;
                if (limit > 0) {
                    selection = "_id IN (SELECT _id FROM playlists ORDER BY playlist_access_time DESC LIMIT -1 OFFSET "
                        + String.valueOf(limit) + ")";
                }

                owner.resolver.delete(owner.playlistsUri, selection, null);
            } catch (RuntimeException e) {
                Log.e(owner.TAG, "truncateHistory failed", e);
            }
        }
    }

}
