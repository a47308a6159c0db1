/*
 * Single-pane screen for one channel's schedule. start puts the name in EXTRA_TITLE, which becomes
 * the screen title, and the channel id under BaseColumns._ID. BaseSinglePaneActivity copies both
 * into ScheduleFragment's arguments.
 */
package zak.iptv.playlist;

import android.content.Context;
import android.content.Intent;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;

import zak.iptv.playlist.common.ScheduleFragment;

public class ScheduleActivity extends BaseSinglePaneActivity {

    public static void start(Context context, String name, long channelId) {
        final Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, name);
        intent.putExtra(BaseColumns._ID, channelId);
        context.startActivity(intent);
    }

	@Override
	protected final Fragment createFragment() {
		return new ScheduleFragment();
	}

}
