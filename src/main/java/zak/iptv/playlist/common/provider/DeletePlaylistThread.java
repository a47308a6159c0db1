/*
 * Background worker that deletes one playlist row through its id URI; the provider restricts the
 * delete to that id and notifies playlist observers.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentUris;
import android.net.Uri;

final class DeletePlaylistThread extends Thread {

    final PlaylistRepository owner;
    private final long id;

    DeletePlaylistThread(PlaylistRepository owner, String name, long id) {
        super(name);
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void run() {
        Uri uri = ContentUris.withAppendedId(owner.playlistsUri, id);
        owner.resolver.delete(uri, null, null);
    }

}
