/*
 * Settings screen built from R.xml.settings, with an Up arrow that starts the main activity and a
 * tracked screen view on each creation.
 */
package zak.iptv.playlist;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import zak.iptv.playlist.common.AppCompatPreferenceActivity;
import zak.iptv.playlist.common.analytics.Tracker;
import zak.iptv.playlist.common.permission.ActivityLauncher;

/**
 * The suppression covers addPreferencesFromResource, a deprecated PreferenceActivity method.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends AppCompatPreferenceActivity {

        @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			ActionBar ab = getActionBarCompat();
			ab.setDisplayHomeAsUpEnabled(true);

			addPreferencesFromResource(R.xml.settings);

            Tracker.getInstance().trackScreen("/Settings");
		}

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            case android.R.id.home:
                // Like BaseSinglePaneActivity, Up starts the main activity instead of finishing.
                ActivityLauncher.startMain(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
            }
        }

}
