/*
 * Base for loaders that fetch and parse a playlist; create picks a FileLoader for a file path and
 * a UrlLoader for anything else. Subclasses open a stream, call parse and then storeChannels.
 * storeChannels replaces the playlist's channel rows and syncs its type 1 TVG source URLs through
 * the content provider. The BaseLoader callbacks pass a PlaylistResult or LoadException on to the
 * single LoadListener, which for DataLoader is its ResultForwarder.
 */
package zak.iptv.playlist.common.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;

import ru.bellevio.android.tvg.util.SelectionBuilder;
import ru.bellevio.core.util.StringUtils;
import ru.bellevio.playlist.parser.Playlist;
import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.core.playlist.PlaylistParser;
import zak.iptv.playlist.common.epg.PlaylistUrls;
import zak.iptv.playlist.common.image.IconMapResolver;
import zak.iptv.playlist.common.permission.SortKeys;
import zak.iptv.playlist.common.provider.ChannelsContract;
import zak.iptv.playlist.common.provider.PlaylistsContract;
import zak.iptv.playlist.common.provider.TvgSourcesContract;

public abstract class PlaylistLoader extends BaseLoader  {
    private final PlaylistRequest request;
    private static final String TAG = PlaylistLoader.class.getSimpleName();
    private final LoadListener listener;

    public PlaylistLoader(final Context context, final LoadListener listener, final PlaylistRequest request) {
        super(context);

        this.listener = listener;
        this.request = request;
    }

    public static PlaylistLoader create(final Context context, final LoadListener listener, final PlaylistRequest request) {
        return PlaylistsContract.isFilePath(request.getUrl()) ? new FileLoader(context, listener, request) : new UrlLoader(context, listener, request);
    }
    
    protected final Playlist parse(final BufferedInputStream stream) throws IOException {
        return PlaylistParser.parse(stream, IconMapResolver.getInstance(getContext()));
    }
    
    protected final PlaylistRequest getRequest() {
        return request;
    }

    /**
     * Called from loadInBackground, so all provider work runs off the main thread. An exception
     * from any step propagates to the subclass, which turns it into an error result.
     */
    protected final PlaylistResult storeChannels(final Playlist playlist) {
        final ContentResolver resolver = getContext().getContentResolver();
        final Uri channelsUri = ChannelsContract.getContentUri();

        final PlaylistEntry[] entries = playlist.getEntries();
        // One row per entry, in playlist order; an empty playlist gives an empty insert after the
        // delete.
        final ContentValues[] channels = new ContentValues[entries.length];

        // Builds the channel rows in memory
        long playlistId = request.getId();
        for(int i = 0; i < entries.length; i++) {
            PlaylistEntry entry = entries[i];
            ContentValues cv = new ContentValues();
            cv.put("url", entry.getUrl());
            cv.put("number", entry.getNumber());
            cv.put("name", entry.getName());
            cv.put("category", entry.getGroup());
            cv.put("logo", entry.getLogo());
            cv.put("tvg_id", entry.getTvgId());
            cv.put("tvg_name", entry.getTvgName());
            cv.put("tvg_shift", entry.getTvgShift());
            // Stores a sort key computed from the name beside the name itself.
            cv.put("normalized_name", SortKeys.toSortKey(entry.getName()));
            if (playlistId >= 0) {
                // Only set for a valid playlist id
                cv.put("playlist_id", playlistId);
            }
            channels[i] = cv;
        }

        // Deletes old channels from this playlist
        final SelectionBuilder deleteSelection = ChannelsContract.applyPlaylistFilter(new SelectionBuilder(), playlistId);
        // Old rows go first so the table holds only this parse's channels. The filter matches the
        // one used by queryTvgChannels and countStoredChannels.
        resolver.delete(channelsUri, deleteSelection.getSelection(), deleteSelection.getSelectionArgs());

        // Store new channels into database
        resolver.bulkInsert(channelsUri, channels);

        // The playlist's TVG URLs plus request options form the wanted list of type 1 TVG sources.
        final String[] tvgUrls = StringUtils.merge(playlist.getTvgUrls(), request.getOptions());

        // select sources of type 1 for this playlist
        final SelectionBuilder selection = new SelectionBuilder();
        selection.addWhere("type=?", String.valueOf(1));
        TvgSourcesContract.applyPlaylistFilter(selection, request.getId());

        final String[] existingUrls = PlaylistUrls.queryUrls(getContext(), selection.getSelection(), selection.getSelectionArgs());

        // Rewrites only when the lists differ. Arrays.equals is order-sensitive, so the same URLs
        // in another order still cause a rewrite.
        if(!Arrays.equals(existingUrls, tvgUrls)) {
            PlaylistUrls.replaceUrls(getContext(), tvgUrls, request.getId());
        }

        // false marks freshly parsed channels; UrlLoader's fallback sets true.
        final PlaylistResult result = new PlaylistResult(playlistId, false);
        return result;
    }

    @Override
    public final void onResult(final Object result) {
        // The cast holds because storeChannels and UrlLoader's fallback both put a PlaylistResult
        // in the data.
        final PlaylistResult playlistResult = (PlaylistResult) result;
        listener.onResult(playlistResult);
    }

    @Override
    public final void onError(final Object error) {
        // The subclasses build only FileLoadError or UrlLoadError here, both LoadException
        // subclasses.
        listener.onError((LoadException)error);
    }

    /**
     * Counts the rows matched by the playlist filter, or returns 0 when the query gives no cursor.
     * UrlLoader uses it to decide whether stored channels can stand in for a failed download.
     */
    protected final int countStoredChannels() {
        final SelectionBuilder deleteSelection = ChannelsContract.applyPlaylistFilter(new SelectionBuilder(), request.getId());
        final Uri channelsUri = ChannelsContract.getContentUri();

        final Cursor cursor = getContext().getContentResolver().query(channelsUri, new String[] { "_id" }, deleteSelection.getSelection(), deleteSelection.getSelectionArgs(), null);
        int size = 0;
        if(cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }

        return size;
    }
}
