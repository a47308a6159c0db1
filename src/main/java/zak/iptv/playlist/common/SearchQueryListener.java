/*
 * Forwards each change of the search text to the activity's search fragment, when one exists. On
 * submit it only drops focus from the search view.
 */
package zak.iptv.playlist.common;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchableChannelsActivity activity;
    private final SearchView searchView;

    SearchQueryListener(SearchableChannelsActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Returning false on both callbacks leaves SearchView's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (activity.searchFragment != null) {
            activity.searchFragment.search(newText);
        }
        return false;
    }
}
