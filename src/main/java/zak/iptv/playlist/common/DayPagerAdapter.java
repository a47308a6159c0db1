/*
 * Shows a channel's schedule as one ViewPager page per day, each page a RecyclerView bound to the
 * matching DayRecyclerAdapter in dayAdapters. setDayCount rebuilds the per-day adapters and the
 * page count, instantiateItem builds and scrolls a page, and destroyItem detaches it. Scroll
 * alignment shares state with DayScrollListener: currentRecycler is the page the others follow,
 * and initialScrollDone makes onPageScrollStateChanged realign the attached pages once after a
 * list settles. Page state is neither saved nor restored.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import zak.iptv.playlist.common.widget.recycler.DividerItemDecoration;
import zak.iptv.playlist.common.widget.recycler.ImprovedRecyclerView;

final class DayPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Pages now attached, kept in step by instantiateItem and destroyItem so alignment can visit
     * each of them.
     */
    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

    final ScheduleFragment scheduleFragment;
    /**
     * Cleared by DayScrollListener when a list goes idle, so the next pager scroll state change
     * realigns the pages.
     */
    boolean initialScrollDone;
    /**
     * Starts empty, so getCount is zero until setDayCount runs.
     */
    DayRecyclerAdapter[] dayAdapters = new DayRecyclerAdapter[0];

    /**
     * One listener is shared by all pages and removed in destroyItem.
     */
    private final RecyclerView.OnScrollListener scrollListener = new DayScrollListener(this);

    public DayPagerAdapter(final ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    /**
     * Page whose visible time the others follow; it stays null until a page scrolls to a current
     * program above index zero or a list goes idle.
     */
    RecyclerView currentRecycler;

    @Override
    public final Parcelable saveState() {
        // Returns no state; pages are rebuilt from dayAdapters.
        return null;
    }

    @Override
    public final void restoreState(final Parcelable state, final ClassLoader loader) {
    }

    @Override
    public final void startUpdate(final View container) {
    }

    @Override
    public final void finishUpdate(final View container) {
    }

    @Override
    public final void onPageScrolled(final int position, final float offset, final int pixelOffset) {
    }

    @Override
    public final void onPageSelected(final int position) {
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        if (!initialScrollDone) {
            // Align every attached page once to the current program
            for (RecyclerView recycler : recyclerViews) {
                applyScrollPosition(recycler);
            }
            initialScrollDone = true;
        }
    }

    private void applyScrollPosition(RecyclerView recycler) {
        DayRecyclerAdapter adapter = (DayRecyclerAdapter) recycler.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
        // Without a reference page, the list scrolls to the program running at lastUpdateTime. An
        // index of zero needs no scroll and sets no reference, so the next page tries again.
        if (currentRecycler == null) {
            int scrollPosition = adapter.getCurrentIndex();
            if (scrollPosition > 0) {
                layoutManager.scrollToPosition(scrollPosition);
                currentRecycler = recycler;
            }
        } else if (recycler != currentRecycler) {
            layoutManager.scrollToPosition(
                    adapter.computeScrollPosition(currentRecycler));
        }
    }

    public final void setDayCount(final Context context, final int dayCount) {
        // Replaces every adapter: a count of 3 gives pages 0 to 2, and a count of 0 empties the
        // pager. Each new adapter reads its day bounds from the shared schedule, so the cursor
        // must be set first.
        dayAdapters = new DayRecyclerAdapter[dayCount];
        for (int i = 0; i < dayAdapters.length; i++) {
            dayAdapters[i] = new DayRecyclerAdapter(scheduleFragment, context, i);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return dayAdapters.length;
    }

    @Override
    public final Object instantiateItem(final View container, final int position) {
        final Context context = scheduleFragment.getContext();

        final RecyclerView recyclerView = new ImprovedRecyclerView(context);

        // Lets the rows take focus before the list itself.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));

        final DayRecyclerAdapter adapter = dayAdapters[position];
        recyclerView.setAdapter(adapter);

        // Scrolls the new page to the reference time or the current program
        applyScrollPosition(recyclerView);

        recyclerView.addOnScrollListener(scrollListener);

        ((ViewPager) container).addView(recyclerView, 0);
        // Tracked so onPageScrollStateChanged can align this page later.
        recyclerViews.add(recyclerView);
        return recyclerView;
    }

    @Override
    public final void destroyItem(final View container, final int position, final Object object) {
        final RecyclerView recyclerView = (RecyclerView) object;
        recyclerView.removeOnScrollListener(scrollListener);
        ((ViewPager) container).removeView(recyclerView);
        recyclerViews.remove(recyclerView);
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // Each page object is the RecyclerView itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        return dayAdapters[position].getTitle();
    }
}
