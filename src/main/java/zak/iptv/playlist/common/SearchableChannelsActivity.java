/*
 * Adds a search action to the channels pager. Expanding the search item hides the pager and shows
 * a search container holding a new SearchFragment for the current playlist URL. Collapsing it
 * reverses that and removes the fragment. The container's visibility serves as the state that
 * stops expand or collapse from running twice. A null container, as after onDestroy, disables
 * both.
 */
package zak.iptv.playlist.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public abstract class SearchableChannelsActivity extends AbstractChannelsActivity
{
    View searchContainer;
    ChannelListFragment searchFragment;

    static void onSearchExpanded(SearchableChannelsActivity activity)
    {
        // A second expand call is ignored while the container is visible, so no extra fragment is
        // created.
        if (activity.searchContainer != null && activity.searchContainer.getVisibility() == View.GONE) {
            activity.setPagerVisible(false);
            activity.searchContainer.setVisibility(View.VISIBLE);
            // The instance is kept so onSearchCollapsed can remove the same fragment.
            activity.searchFragment = SearchFragment.newInstance(activity.getPlaylist().getUrl(), null, false);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.search_container, activity.searchFragment).commit();
        }
    }

    static void onSearchCollapsed(SearchableChannelsActivity activity)
    {
        // Reverse of onSearchExpanded. It runs only while the container is shown, which is when
        // searchFragment has been set.
        if (activity.searchContainer != null && activity.searchContainer.getVisibility() == View.VISIBLE) {
            activity.setPagerVisible(true);
            activity.searchContainer.setVisibility(View.GONE);
            activity.getSupportFragmentManager().beginTransaction().remove(activity.searchFragment).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        searchContainer = findViewById(ViewIds.search_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The search item exists only while the pager is visible. setLoading invalidates the menu,
        // so the item returns once loading ends.
        if (isPagerVisible()) {
            // A fresh SearchView is built each time the menu is created.
            SearchView sv = new SearchView(getSupportActionBar().getThemedContext());
            sv.setQueryHint(getString(Strings.search_hint));
            sv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);

            sv.setOnQueryTextListener(new SearchQueryListener(this, sv));

            // addOnAttachStateChangeListener exists only from API 12, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 12) {
                sv.addOnAttachStateChangeListener(new SearchViewAttachListener(this));
            }

            MenuItem miSearch = menu.add(Strings.search)
                    .setIcon(Drawables.ic_search);
            MenuItemCompat.setActionView(miSearch, sv);
            MenuItemCompat.setOnActionExpandListener(miSearch, expandListener);
            // COLLAPSE_ACTION_VIEW lets the item expand into the SearchView and report expand and
            // collapse to expandListener.
            MenuItemCompat.setShowAsAction(miSearch,
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // Cleared so onSearchExpanded and onSearchCollapsed do nothing after destruction.
        searchContainer = null;
        super.onDestroy();
    }

    /**
     * Initialized at construction, so it exists before the first onCreateOptionsMenu.
     */
    private final MenuItemCompat.OnActionExpandListener expandListener = new SearchExpandListener(this);
}
