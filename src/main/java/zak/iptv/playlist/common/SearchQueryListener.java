package zak.iptv.playlist.common;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.fb;

/**
 * Forwards query text to the activity's search fragment. When that fragment is null, the text is
 * dropped.
 */
final class SearchQueryListener implements fb {
    final SearchableChannelsActivity activity;
    private final SearchView searchView;

    SearchQueryListener(SearchableChannelsActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public final boolean a() {
        searchView.clearFocus();
        return false;
    }

    @Override
    public final boolean a(String newText) {
        if (activity.searchFragment != null) {
            activity.searchFragment.search(newText);
        }
        return false;
    }
}
