/*
 * Second stage of schedule loading. It creates the program cursor loader for the fragment's
 * current channel and, when results arrive, feeds the shared schedule, sizes the day pager and
 * starts the periodic refresh. An empty result only shows the overlay. A non-empty one rebuilds
 * the day adapters, installs the pager adapter once, and on a first create selects the day that
 * holds the current time. A loader reset clears the cursor, empties the pager and stops the
 * refresh.
 */
package zak.iptv.playlist.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import ru.bellevio.android.tvg.EpgManager;

final class ScheduleProgramLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final ScheduleFragment scheduleFragment;

    ScheduleProgramLoaderCallbacks(final ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        final FragmentActivity activity = scheduleFragment.getActivity();
        return new ScheduleCursorLoader(activity, scheduleFragment.currentChannel);
    }

    @Override
    public final void onLoadFinished(final Loader<Cursor> scheduleLoader,
                                                  final Cursor data) {

        scheduleFragment.setContentVisible(false);

        // The offset comes from the EPG manager for the same channel the query used.
        scheduleFragment.schedule.setTimeOffset(EpgManager.getInstance(scheduleFragment.getContext())
                .getTimeShift(scheduleFragment.currentChannel));
        scheduleFragment.schedule.setCursor(data);

        if (scheduleFragment.schedule.getCount() == 0) {
            scheduleFragment.setOverlayVisible(true);
        } else {
            // Updated before setDayCount, so the new pages scroll to the program running now.
            scheduleFragment.lastUpdateTime = System.currentTimeMillis();

            // Must follow setCursor, because each day adapter's constructor reads its bounds from
            // the schedule.
            scheduleFragment.pagerAdapter
                    .setDayCount(scheduleFragment.getContext(), scheduleFragment.schedule.getDayCount());

            final ViewPager pager = scheduleFragment.getViewPager();
            // Install this adapter only if it's not installed yet
            if (pager.getAdapter() == null) {
                // The adapter also listens for page scroll states so it can align the pages.
                pager.addOnPageChangeListener(scheduleFragment.pagerAdapter);
                pager.setAdapter(scheduleFragment.pagerAdapter);
                scheduleFragment.getTabLayout().setupWithViewPager(pager);
            }

            if (scheduleFragment.firstCreate) {
                // Negative when the current time falls on no schedule day; the pager then stays on
                // its page.
                final int dayIndex = scheduleFragment.schedule.getDayIndex(scheduleFragment.lastUpdateTime);
                if (dayIndex >= 0) {
                    scheduleFragment.getViewPager()
                            .setCurrentItem(dayIndex);
                }
            }
            scheduleFragment.setOverlayVisible(false);

            // The refresh starts only for a non-empty schedule.
            scheduleFragment.startRefresh();
        }
    }

    @Override
    public final void onLoaderReset(final Loader<Cursor> loader) {
        scheduleFragment.schedule.setCursor(null);
        scheduleFragment.pagerAdapter.setDayCount(scheduleFragment.getContext(), 0);
        scheduleFragment.stopRefresh();
    }
}
