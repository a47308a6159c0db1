/*
 * Reads a playlist from a local file path, parses it and stores its channels through
 * PlaylistLoader, returning a LoadResult. Any exception from opening, parsing or storing becomes a
 * FileLoadError result rather than propagating. Each attempt is reported to the tracker as
 * started, succeeded or failed.
 */
package zak.iptv.playlist.common.loader;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import ru.bellevio.core.util.IoUtils;
import zak.iptv.playlist.common.analytics.Tracker;

public class FileLoader extends PlaylistLoader {

    private static final String TAG = FileLoader.class.getSimpleName();

    public FileLoader(final Context context, final LoadListener listener, final PlaylistRequest request) {
        super(context, listener, request);
    }

    private static void logEvent(final String action, final String label) {
        Tracker.getInstance().trackEvent(action, label, "file");
    }
    
    private LoadResult loadChannels() {
        String url = getRequest().getUrl();

        BufferedInputStream stream = null;
        Object data, error;
        try {
            logEvent("Channels loading", "Started");

            stream = new BufferedInputStream(new FileInputStream(url));
            data = storeChannels(parse(stream));
            error = null;

            logEvent("Channels loading", "Succeded");

        } catch (final Exception e) {
            // The failure event carries the exception text where the others carry the file label.
            Tracker.getInstance().trackEvent("Channels loading", "Failed", e.toString());

            data = null;
            error = new FileLoadError(e, getRequest().getUrl());
        } finally {
            // Runs on success and on failure; stream is still null when opening the file threw.
            IoUtils.closeQuietly(stream);
        }

        return new LoadResult(data, error);
    }

    @Override
    public Object loadInBackground() {
        return loadChannels();
    }
}
