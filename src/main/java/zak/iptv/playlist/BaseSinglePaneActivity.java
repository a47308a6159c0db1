/*
 * Base for screens that show one fragment from createFragment in a fixed layout, optionally with a
 * banner fragment beside it. On first creation, the launching intent's data URI (under "_uri") and
 * all of its extras become the fragment's arguments. The intent's EXTRA_TITLE becomes the screen
 * title. The Up button always starts the main activity.
 */
package zak.iptv.playlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import zak.iptv.playlist.network.AdPolicy;
import zak.iptv.playlist.common.permission.ActivityLauncher;

public abstract class BaseSinglePaneActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    /**
     * The layout must contain root_container for the content fragment and ad_frame for the banner;
     * subclasses may swap in another layout that has both ids.
     */
    protected int getLayoutResId() {
        return R.layout.activity_singlepane_bottom_banner;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(getLayoutResId());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // ScheduleActivity.start fills this extra with the channel name.
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

		// On recreation the fragment manager restores both fragments itself, so adding them again
		// would stack duplicates.
		if (savedInstanceState == null) {
			Fragment fragment = createFragment();
			Intent intent = getIntent();
			Bundle arguments = new Bundle();
			if (intent != null) {
	            Uri data = intent.getData();
	            if (data != null) {
					arguments.putParcelable("_uri", data);
	            }
				if (intent.getExtras() != null) {
					// Extras are copied after the URI, so an extra keyed "_uri" would replace the
					// stored data URI.
					arguments.putAll(intent.getExtras());
				}
			}
			fragment.setArguments(arguments);
	
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The banner goes into the same transaction as the content fragment, so both appear in
            // one commit.
            if (AdPolicy.shouldShowAds(this)) {
                final AdBannerFragment ads = new AdBannerFragment();
                transaction.add(R.id.ad_frame, ads);
            }

			transaction.add(R.id.root_container, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // Up starts the main activity through ActivityLauncher instead of simply finishing
	        // this screen.
	        ActivityLauncher.startMain(this);
	        return true;

	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

}
