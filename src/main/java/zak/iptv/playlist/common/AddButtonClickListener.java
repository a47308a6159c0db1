/*
 * Forwards a click on the in-list add button to the activity's add-source menu item. It does this
 * by finding that item's view by id and simulating a click on it.
 */
package zak.iptv.playlist.common;

import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
    final TvgSourcesFragment fragment;

    AddButtonClickListener(TvgSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().findViewById(ViewIds.menu_add_source).performClick();
    }
}
