/*
 * Background worker that overwrites the URL and name of one playlist through its id URI, leaving
 * its access time as it was.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

final class UpdatePlaylistThread extends Thread {

    final PlaylistRepository owner;
    private final long id;
    private final String url;
    private final String name;

    UpdatePlaylistThread(PlaylistRepository owner, String name, long id, String url, String playlistTitle) {
        super(name);
        this.owner = owner;
        this.id = id;
        this.url = url;
        this.name = playlistTitle;
    }

    @Override
    public final void run() {
        Uri uri = ContentUris.withAppendedId(owner.playlistsUri, id);

        ContentValues values = new ContentValues();
        values.put("playlist_url", url);
        // A null name is stored as NULL rather than skipped. A url already used by another
        // playlist deletes that other row through UNIQUE ON CONFLICT REPLACE.
        values.put("name", name);

        owner.resolver.update(uri, values, null, null);
    }

}
