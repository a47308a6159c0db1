/*
 * Failure for a local playlist file, keeping the failing path beside the cause.
 */
package zak.iptv.playlist.common.loader;

public final class FileLoadError extends LoadException {
    private final String url;

    public FileLoadError(final Exception cause, final String url) {
        super(cause);
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
