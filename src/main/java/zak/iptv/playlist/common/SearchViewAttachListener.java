package zak.iptv.playlist.common;

import android.view.View;

/**
 * Notifies the search activity when the search view is attached to or detached from the window.
 */
final class SearchViewAttachListener implements View.OnAttachStateChangeListener {
    final SearchableChannelsActivity activity;

    SearchViewAttachListener(SearchableChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // Attach and detach report the same activity callbacks as menu expand and collapse, so
        // both paths signal one state.
        SearchableChannelsActivity.onSearchExpanded(activity);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        SearchableChannelsActivity.onSearchCollapsed(activity);
    }
}
