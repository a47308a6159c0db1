/*
 * Attached to the search menu item. On collapse it empties a non-empty query and then calls
 * onSearchCollapsed; on expand it calls onSearchExpanded.
 */
package zak.iptv.playlist.common;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

/**
 * Expand/Collapse listener which clears the entered query when SearchView collapses
 * and notifies the search activity.
 */
final class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final SearchableChannelsActivity activity;

    SearchExpandListener(SearchableChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        View v = MenuItemCompat.getActionView(item);
        if (v instanceof SearchView) {
            SearchView searchView = (SearchView) v;
            if (!TextUtils.isEmpty(searchView.getQuery())) {
                // Clearing the text reaches SearchQueryListener as a text change, so the search
                // fragment sees the empty query before the collapse is reported.
                searchView.setQuery(null, true);
            }
        }
        SearchableChannelsActivity.onSearchCollapsed(activity);
        // Returning true lets the item actually collapse.
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        SearchableChannelsActivity.onSearchExpanded(activity);
        return true;
    }
}
