/*
 * Downloads a playlist from a URL, parses it and stores its channels through PlaylistLoader. On
 * any failure, a playlist with a known id and stored channels gets a cached PlaylistResult instead
 * of an error, so listeners keep the old channels. Otherwise a UrlLoadError is returned.
 */
package zak.iptv.playlist.common.loader;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.net.URL;

import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.UrlStreams;
import ru.bellevio.playlist.parser.PlaylistFormatException;
import zak.iptv.playlist.common.analytics.Tracker;

public class UrlLoader extends PlaylistLoader {

    private static final String TAG = UrlLoader.class.getSimpleName();
    private final String url;

    public UrlLoader(final Context context, final LoadListener listener, final PlaylistRequest request) {
        super(context, listener, request);
        // This field only labels tracker events; loadFromUrl reads the request URL again.
        url = resolveScheme(request.getUrl());
    }

    private static String resolveScheme(final String url) {
        final String scheme;
        if (URLUtil.isHttpUrl(url)) {
            scheme = url;
        } else {
            try {
                scheme = new URL(url).getProtocol();
            } catch (Exception e) {
                // A string java.net.URL cannot parse is labelled Unknown.
                return "Unknown";
            }
        }

        return scheme;
    }

    // Falls back to the stored channels of a known playlist
    private LoadResult fallbackResult(final Exception e) {
        final long playlistId = getRequest().getId();
        // Only id -1 counts as unknown. For example, id 5 with 3 stored rows gives
        // PlaylistResult(5, true) and no error.
        return playlistId != -1 && countStoredChannels() > 0 ?
                new LoadResult(new PlaylistResult(playlistId, true), null) :
                new LoadResult(null, new UrlLoadError(e, getRequest().getUrl()));
    }

    private void logEvent(final String action, final String label) {
        Tracker.getInstance().trackEvent(action, label, url);
    }

    private LoadResult loadFromUrl() {
        String url = getRequest().getUrl();
        Object data;

        BufferedInputStream stream = null;
        try {
            logEvent("Channels loading", "Started");

            stream = IoUtils.buffer(UrlStreams.open(url));
            data = storeChannels(parse(stream));

            logEvent("Channels loading", "Succeded");

            return new LoadResult(data, null);

        } catch (final PlaylistFormatException e) {
            final String label = "Bad file format for url " + url;
            Tracker.getInstance().trackEvent("Channels loading", "Failed", label);

            return fallbackResult(e);
        } catch (final Exception e) {
            Tracker.getInstance().trackEvent("Channels loading", "Failed", e.toString());

            return fallbackResult(e);
        } finally {
            // Closes the stream on every return path, including the fallbacks.
            IoUtils.closeQuietly(stream);
        }
    }


    @Override
    public Object loadInBackground() {
        return loadFromUrl();
    }
}
