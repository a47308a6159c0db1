package zak.iptv.playlist.common.loader;

/**
 * Listens for loaded channels, EPG or errors.
 */
public interface DataListener extends LoadCallback, LoadListener {
}
