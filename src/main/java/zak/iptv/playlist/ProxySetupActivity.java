/*
 * Shows ProxySettingsFragment and uses the top-banner layout in place of the default bottom-banner
 * one.
 */
package zak.iptv.playlist;

import android.support.v4.app.Fragment;

import zak.iptv.playlist.common.ProxySettingsFragment;

public class ProxySetupActivity extends BaseSinglePaneActivity {

	@Override
	protected final Fragment createFragment() {
		return new ProxySettingsFragment();
	}

	@Override
	protected final int getLayoutResId() {
	    return R.layout.activity_singlepane_top_banner;
	}
}
