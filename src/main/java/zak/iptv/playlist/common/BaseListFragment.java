/*
 * List fragment that shows or hides its list by visibility alone.
 */
package zak.iptv.playlist.common;

import android.support.v4.app.ListFragment;
import android.view.View;

/**
 * A list fragment whose own layout holds the list and no progress view: showing the list makes it
 * visible.
 */
public abstract class BaseListFragment extends ListFragment {

    @Override
    public void setListShown(boolean shown) {
        // INVISIBLE keeps the list's space in the layout while it is hidden.
        getListView().setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setListShownNoAnimation() {
        setListShown(true);
    }
}
