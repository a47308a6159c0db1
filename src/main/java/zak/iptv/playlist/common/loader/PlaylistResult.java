/*
 * Outcome of a playlist load: the playlist id, and whether the channels are rows already stored
 * instead of a fresh parse.
 */
package zak.iptv.playlist.common.loader;

public final class PlaylistResult {
    private final long playlistId;
    private final boolean fromCache;

    PlaylistResult(final long playlistId, final boolean fromCache) {
        this.playlistId = playlistId;
        this.fromCache = fromCache;
    }

    public final long getPlaylistId() {
        return playlistId;
    }

    public final boolean isFromCache() {
        return fromCache;
    }
}
