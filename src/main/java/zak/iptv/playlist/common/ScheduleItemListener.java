/*
 * Channel-row click callback that forwards the clicked adapter position to the fragment's
 * openSchedule, so the fragment resolves which channel that position holds.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.common.widget.recycler.ItemClickListener;

/**
 * The info button of a channel row: opens its TV guide.
 */
final class ScheduleItemListener implements ItemClickListener {
    final ChannelListFragment fragment;

    ScheduleItemListener(ChannelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        fragment.openSchedule(position);
    }
}
