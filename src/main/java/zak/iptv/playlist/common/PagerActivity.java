/*
 * Base activity with a toolbar, tabs, a view pager and a progress view, which swaps the pager for
 * the progress view while loading. onCreate inflates getLayoutId(), which subclasses may override.
 * It also remembers the toolbar's layout scroll flags so they can be cleared and restored.
 * setLoading toggles the pager and progress views and rebuilds the options menu, which is how
 * menus built on isPagerVisible() track loading.
 */
package zak.iptv.playlist.common;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class PagerActivity extends DataLoaderActivity
{
    private Toolbar toolbar;
    private int toolbarScrollFlags;
    TabLayout tabLayout;
    private ViewPager viewPager;
    private BottomBarController bottomBar;
    private View progressView;

    protected int getLayoutId()
    {
        return Layouts.activity_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Read once from the layout. setPagerVisible restores these flags and sets 0 otherwise.
        toolbarScrollFlags = toolbarParams.getScrollFlags();

        tabLayout = (TabLayout) findViewById(ViewIds.tabs);
        viewPager = (ViewPager) findViewById(ViewIds.pager);

        bottomBar = new BottomBarController(this);

        progressView = findViewById(ViewIds.progress);

        setPagerVisible(true);

        // setPagerVisible(true) also shows the tabs, so they are hidden again here until a later
        // setPagerVisible call.
        tabLayout.setVisibility(View.GONE);

        setLoading(false);
    }

    protected final void setPagerVisible(boolean show)
    {
        viewPager.setVisibility(show ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(show ? View.VISIBLE: View.GONE);

        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        // The toolbar scrolls away only when the pager is shown and in touch mode. A flag value of
        // 0 keeps the toolbar fixed.
        toolbarParams.setScrollFlags(show && viewPager.isInTouchMode()
                        ? toolbarScrollFlags
                        : 0);
    }

    private boolean loading;

    protected final void setLoading(boolean loading)
    {
        // Repeated calls with the same value do nothing, so the menu is invalidated only on a real
        // change.
        if (this.loading != loading) {
            this.loading = loading;
            setPagerVisible(!loading);
            progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
            supportInvalidateOptionsMenu();
        }
    }

    protected final Toolbar getToolbar() { return toolbar; }
    protected final ViewPager getViewPager() { return viewPager; }
    protected final TabLayout getTabLayout() {
        return tabLayout;
    }
    protected final BottomBarController getBottomBar() {
        return bottomBar;
    }

    protected final boolean isPagerVisible()
    {
        return viewPager.getVisibility() == View.VISIBLE;
    }
}
