/*
 * Loads one channel row from the channels content provider on a background thread and wraps its
 * tvg id, tvg name and tvg shift in a ParsedEntry. The delivered entry is cached, so a later start
 * of loading hands it back at once instead of querying again. Both onStartLoading and
 * deliverResult go through deliverChannel, which keeps the cache and the delivered value the same.
 * A null cursor, an empty result or a column error all yield null, and a warning is logged.
 */
package zak.iptv.playlist.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.playlist.parser.ParsedEntry;
import zak.iptv.playlist.common.provider.ChannelsContract;

final class ChannelLoader extends AsyncTaskLoader<PlaylistEntry> {

    /**
     * Last delivered entry; while it is null, every start of loading forces a new query.
     */
    private PlaylistEntry channel;

    private final long channelId;

    public ChannelLoader(final Context context, final long channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    protected final void onStartLoading() {
        if (channel != null) {
            deliverChannel(channel);
        } else {
            forceLoad();
        }
    }

    @Override
    public final PlaylistEntry loadInBackground() {

        PlaylistEntry result = null;

        // The row URI is the channels content URI with the id appended as a last segment, e.g. id
        // 42 appends 42.
        final Uri contentUri = ContentUris.withAppendedId(ChannelsContract.getContentUri(), channelId);

        final String[] projection = new String[] {
                "tvg_id",
                "tvg_name",
                "tvg_shift"};

        final ContentResolver resolver = getContext().getContentResolver();

        final Cursor cursor = resolver.query(contentUri, projection, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String tvgId =
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("tvg_id"));
                    String tvgName =
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("tvg_name"));
                    int tvgShift =
                            cursor.getInt(cursor
                                    .getColumnIndexOrThrow("tvg_shift"));
                    // Only the three tvg fields are filled; every other constructor argument is
                    // zero, null or false.
                    result = new ParsedEntry(0, null, null, null, tvgId, tvgName, tvgShift, null, false);
                }
            } catch (final Exception e) {
                Log.w(ScheduleFragment.TAG, e);
            } finally {
                cursor.close();
            }
        }

        if (result == null) {
            Log.w(ScheduleFragment.TAG, "Can't get channel by id " + channelId);
        }

        return result;
    }

    @Override
    public final void deliverResult(final PlaylistEntry data) {
        deliverChannel(data);
    }

    private void deliverChannel(final PlaylistEntry channel) {
        this.channel = channel;
        super.deliverResult(channel);
    }
}
