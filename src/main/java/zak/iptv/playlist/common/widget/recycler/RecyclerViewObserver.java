package zak.iptv.playlist.common.widget.recycler;

import android.support.v7.widget.dg;

/**
 * Holds the view whose empty view is refreshed on each a() callback.
 */
final class RecyclerViewObserver extends dg {
    final ImprovedRecyclerView recyclerView;

    RecyclerViewObserver(ImprovedRecyclerView improvedRecyclerView) {
        this.recyclerView = improvedRecyclerView;
    }

    @Override
    public final void a() {
        this.recyclerView.updateEmptyView();
    }
}
