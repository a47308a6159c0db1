package zak.iptv.playlist.common.loader;

/**
 * Callback to notify about loading channels result or error.
 */
public interface LoadListener {
    /**
     * Called when the playlist channels are loaded.
     *
     * @param result load result
     */
    void onResult(final PlaylistResult result);

    /**
     * Called on error.
     *
     * @param error load exception
     */
    void onError(final LoadException error);
}
