/*
 * Fragment holding a toolbar with tabs and a view pager, plus two views that can take the pager's
 * place: a content view and a message overlay. Subclasses reach the pager and tabs through getters
 * and switch views with setContentVisible or setOverlayVisible; each hides the tabs and pager
 * while its view is shown. The toolbar's layout scroll flags, read once in onCreateView, are
 * reapplied only while the pager is visible, on Lollipop or later, and in touch mode; otherwise
 * they are set to 0. Every view field is assigned in onCreateView, so the other methods need the
 * view created first.
 */
package zak.iptv.playlist.common;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PagerFragment extends Fragment {
    /**
     * Scroll flags as declared in the layout, kept so they can be restored after being cleared to
     * 0.
     */
    private int scrollFlags;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View contentView;
    private TextView titleText;
    private View overlay;
    private Toolbar toolbar;
    /**
     * True while the content view is shown, which is also when the tabs and pager are hidden.
     */
    private boolean pagerHidden;
    private boolean overlayShown;

    public PagerFragment() {
    }


    private void updateToolbarVisibility(boolean contentVisible) {
        int visibilityValue;
        if (contentVisible) {
            visibilityValue = View.VISIBLE;
        } else {
            visibilityValue = View.GONE;
        }

        // Tabs are visible when contentVisible is true
        tabLayout.setVisibility(visibilityValue);
        viewPager.setVisibility(visibilityValue);

        boolean isEnabledScroll = false;
        // For example, before Lollipop, or when the user navigates by keys instead of touch, the
        // flags become 0 and the toolbar stops scrolling with the content.
        if (contentVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isEnabledScroll = viewPager.isInTouchMode();
        }

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(isEnabledScroll ? scrollFlags : 0);
    }


    protected final ViewPager getViewPager() {
        return viewPager;
    }

    protected final void setTitle(String title) {
        titleText.setText(title);
    }

    protected final void setOverlayVisible(boolean visible) {
        // An unchanged value returns early, so repeated calls do not touch visibility or the
        // scroll flags again.
        if (overlayShown != visible) {
            overlayShown = visible;
            // While the overlay is shown, hide the pager and tabs
            updateToolbarVisibility(!visible);
            // The overlay is inverted to the tabs, i.e. when the tabs
            // are visible, this view == View.GONE and vice versa
            overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected final TabLayout getTabLayout() {
        return tabLayout;
    }

    protected final void setContentVisible(boolean visible) {
        if (pagerHidden != visible) {
            pagerHidden = visible;
            // Toolbar/pager visibility is inverted relative to the content view
            updateToolbarVisibility(!visible);
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(Layouts.fragment_pager, container, false);
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        toolbar = (Toolbar)root.findViewById(ViewIds.toolbar);
        // The toolbar becomes the activity's support action bar with the up arrow shown, so
        // getSupportActionBar is not null on the next line.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scrollFlags = ((AppBarLayout.LayoutParams)toolbar.getLayoutParams()).getScrollFlags();
        tabLayout = (TabLayout)root.findViewById(ViewIds.tabs);
        viewPager = (ViewPager)root.findViewById(ViewIds.pager);
        contentView = root.findViewById(ViewIds.content_view);
        // setTitle writes into this overlay text view, not into the toolbar title.
        titleText = (TextView)root.findViewById(ViewIds.message_text);
        overlay = root.findViewById(ViewIds.message_panel);
        return root;
    }

}
