/*
 * Pairs a load's data with its error; BaseLoader treats any non-null error as a failure.
 */
package zak.iptv.playlist.common.loader;

public final class LoadResult {
    private final Object data;
    private final Object error;

    public LoadResult(final Object data, final Object error) {
        this.data = data;
        this.error = error;
    }

    public final Object getData() {
        return data;
    }

    public final Object getError() {
        return error;
    }
}
