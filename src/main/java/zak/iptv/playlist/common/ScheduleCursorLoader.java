/*
 * Queries one channel's programs, ordered by start_time, and resolves the channel's EPG id in the
 * background before the query runs. The selection channel_id=? is fixed in the constructor, and
 * its argument is set only in loadInBackground.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import ru.bellevio.android.tvg.EpgManager;
import ru.bellevio.android.tvg.provider.ProgramsContract;
import ru.bellevio.playlist.PlaylistEntry;

final class ScheduleCursorLoader extends CursorLoader {

    private final PlaylistEntry channel;

    public ScheduleCursorLoader(final Context context, final PlaylistEntry currentChannel) {
        super(context, ProgramsContract.getProgramsUri(), null,
                "channel_id=?", null,
                "start_time");
        channel = currentChannel;
    }

    @Override
    public final Cursor loadInBackground() {
        final EpgManager epgManager = EpgManager.getInstance(getContext());
        final Long channelId = epgManager.findChannelId(channel);
        // A channel that the EPG manager can't match yields a null cursor, and no query runs.
        if (channelId == null) {
            return null;
        }

        // The id is known only after the lookup above, so the argument is set here.
        setSelectionArgs(new String[]{channelId.toString()});
        return super.loadInBackground();
    }
}
