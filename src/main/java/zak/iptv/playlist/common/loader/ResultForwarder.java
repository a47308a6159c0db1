/*
 * Passes PlaylistLoader outcomes to every DataLoader listener; a result also creates the
 * playlist's EpgLoader if none exists.
 */
package zak.iptv.playlist.common.loader;

final class ResultForwarder implements LoadListener {
    final DataLoader manager;

    ResultForwarder(final DataLoader manager) {
        this.manager = manager;
    }

    @Override
    public final void onError(final LoadException error) {
        for (LoadListener listener : manager.listeners) {
            listener.onError(error);
        }
    }

    @Override
    public final void onResult(final PlaylistResult result) {
        // Later results keep the existing EPG loader until ChannelsObserver drops it.
        if (manager.epgLoader == null) {
            manager.epgLoader = new EpgLoader(manager.context, result.getPlaylistId(), manager.callbacks);
        }

        for (LoadListener listener : manager.listeners) {
            listener.onResult(result);
        }
    }
}
