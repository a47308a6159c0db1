/*
 * Runs on the UI thread: it sets the fragment's lastUpdateTime to the current time and notifies
 * each non-null day adapter, so every bound row is redrawn against the new time.
 */
package zak.iptv.playlist.common;

final class ScheduleTimeRunnable implements Runnable {
    final ScheduleFragment scheduleFragment;

    ScheduleTimeRunnable(final ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public final void run() {
        scheduleFragment.lastUpdateTime = System.currentTimeMillis();
        for (int i = 0; i < scheduleFragment.pagerAdapter.dayAdapters.length; i++) {
            final DayRecyclerAdapter adapter = scheduleFragment.pagerAdapter.dayAdapters[i];
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
