/*
 * Failure for a playlist fetched by URL, keeping the URL beside the cause.
 */
package zak.iptv.playlist.common.loader;

public final class UrlLoadError extends LoadException {
    private final String url;

    public UrlLoadError(Exception e, String url) {
        super(e);
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
