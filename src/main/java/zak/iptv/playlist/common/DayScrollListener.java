/*
 * When any day list stops scrolling, that list becomes the pager's reference page and
 * initialScrollDone is cleared. The next pager scroll state change then aligns the other attached
 * pages to its time.
 */
package zak.iptv.playlist.common;

import android.support.v7.widget.RecyclerView;

final class DayScrollListener extends RecyclerView.OnScrollListener {
    final DayPagerAdapter adapter;

    DayScrollListener(final DayPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.currentRecycler = recyclerView;
            adapter.initialScrollDone = false;
        }
    }
}
