/*
 * Shows PlaylistsFragment in the default single-pane layout, with the optional banner.
 */
package zak.iptv.playlist;

import android.support.v4.app.Fragment;

public class PlaylistsActivity extends BaseSinglePaneActivity {

	@Override
	protected final Fragment createFragment() {
		return new PlaylistsFragment();
	}

}
