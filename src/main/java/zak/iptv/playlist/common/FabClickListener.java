/*
 * Sends a click on the fragment's add button to the toolbar's add item, so both open the same add
 * submenu.
 */
package zak.iptv.playlist.common;

import android.view.View;

final class FabClickListener implements View.OnClickListener {
    final PlaylistsFragment fragment;

    @Override
    public final void onClick(View v) {
        // Works only while the menu_add action view exists in the activity; PlaylistsFragment
        // shows that item always.
        this.fragment.getActivity().findViewById(ViewIds.menu_add).performClick();
    }

    FabClickListener(PlaylistsFragment fragment) {
        this.fragment = fragment;
    }
}
