/*
 * First stage of schedule loading. Loader 0 fetches the channel entry for the fragment's
 * channelId. The result is stored in currentChannel, and only then is loader 1 started for the
 * programs, since that loader reads currentChannel when it is created.
 */
package zak.iptv.playlist.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ru.bellevio.playlist.PlaylistEntry;

final class ScheduleChannelLoaderCallbacks implements LoaderManager.LoaderCallbacks<PlaylistEntry> {

    final ScheduleFragment scheduleFragment;

    ScheduleChannelLoaderCallbacks(final ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public final Loader<PlaylistEntry> onCreateLoader(final int id, final Bundle args) {
        return new ChannelLoader(scheduleFragment.getContext(), scheduleFragment.channelId);
    }

    @Override
    public final void onLoadFinished(final Loader<PlaylistEntry> loader, final PlaylistEntry data) {
        scheduleFragment.currentChannel = data;
        scheduleFragment.getLoaderManager()
                .initLoader(1, null, scheduleFragment.programLoaderCallbacks);
    }

    @Override
    public final void onLoaderReset(final Loader<PlaylistEntry> loader) {
    }
}
