/*
 * Runs on the fragment's scheduler thread and posts a ScheduleTimeRunnable to the UI thread, since
 * RecyclerView adapters must be notified there.
 */
package zak.iptv.playlist.common;

final class ScheduleRefreshRunnable implements Runnable {
    final ScheduleFragment scheduleFragment;

    ScheduleRefreshRunnable(final ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public final void run() {
        // Executed in the scheduler thread
        scheduleFragment.getActivity().runOnUiThread(new ScheduleTimeRunnable(scheduleFragment));
    }
}
