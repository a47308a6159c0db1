/*
 * Shows TvgSourcesFragment in the default single-pane layout with the optional banner.
 */
package zak.iptv.playlist;

import android.support.v4.app.Fragment;

import zak.iptv.playlist.common.TvgSourcesFragment;

public class TvgSourcesActivity extends BaseSinglePaneActivity {

	@Override
	protected final Fragment createFragment() {
		return new TvgSourcesFragment();
	}

}
