package zak.iptv.playlist.common.loader;

/**
 * Callback for a loader.
 */
public interface LoadCallback {
    /**
     * Called when EPG data is loaded.
     */
    void onDataChanged();

    /**
     * Called when the EPG load reports an error.
     */
    void onDataError();
}
