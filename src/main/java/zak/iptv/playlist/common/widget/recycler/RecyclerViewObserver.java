package zak.iptv.playlist.common.widget.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Holds the view whose empty view is refreshed on each onChanged() callback.
 */
final class RecyclerViewObserver extends RecyclerView.AdapterDataObserver {
    final ImprovedRecyclerView recyclerView;

    RecyclerViewObserver(ImprovedRecyclerView improvedRecyclerView) {
        this.recyclerView = improvedRecyclerView;
    }

    @Override
    public final void onChanged() {
        this.recyclerView.updateEmptyView();
    }
}
