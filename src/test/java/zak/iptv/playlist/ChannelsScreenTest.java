package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zak.iptv.playlist.ChannelsActivityTest.M3U;
import static zak.iptv.playlist.ChannelsActivityTest.recyclerOf;
import static zak.iptv.playlist.ChannelsActivityTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import zak.iptv.playlist.common.ChannelListFragment;
import zak.iptv.playlist.common.VideoPlayerActivity;
import zak.iptv.playlist.common.service.http.HttpServerService;

@RunWith(RobolectricTestRunner.class)
public class ChannelsScreenTest {
    private ChannelsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void openPlaylist() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("check_wifi_state", false).putBoolean("proxy_use", false)
                .putInt("channels_view_mode", 0).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = File.createTempFile("list", ".m3u");
        Files.write(file.toPath(), M3U.getBytes("UTF-8"));
        activity = (ChannelsActivity) AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
        waitFor(() -> rows() == 5);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    private int rows() {
        RecyclerView recycler = recyclerOf(activity, pager());
        return recycler == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private void tapRow(int position) {
        RecyclerView recycler = recyclerOf(activity, pager());
        recycler.measure(0, 0);
        recycler.layout(0, 0, 800, 1600);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapPlaysHttpChannelInBuiltInPlayer() {
        tapRow(1);
        Intent started = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1:1/2"), started.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(2, prefs.getInt("last_channel_number", -1));
    }

    @Test
    public void udpChannelGoesThroughProxyOrLocalRelay() {
        tapRow(4);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HttpServerService.class.getName(), service.getComponent().getClassName());
        assertEquals(Uri.parse("udp://239.0.0.5:1234"), service.getData());

        prefs.edit().putBoolean("proxy_use", true).putString("proxy_ip_address", "127.0.0.1")
                .putInt("proxy_port", 4022).putInt("proxy_type", 0).commit();
        tapRow(4);
        assertEquals(Uri.parse("http://127.0.0.1:4022/udp/239.0.0.5:1234"),
                nextStarted().getParcelableExtra(Intent.EXTRA_STREAM));

        prefs.edit().remove("proxy_port").commit();
        tapRow(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ProxySetupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void viewModeAndSortOrderFromMenu() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.view_mode_grid));
        waitFor(() -> recyclerOf(activity, pager()) != null
                && recyclerOf(activity, pager()).getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager
                && rows() == 5);
        assertEquals(1, prefs.getInt("channels_view_mode", -1));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by_name));
        assertEquals(1, prefs.getInt("channels_sort_mode", -1));
        waitFor(() -> rows() == 5);
        ChannelListFragment page = visiblePage();
        assertNotNull(page);
    }

    private ChannelListFragment visiblePage() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelListFragment && f.getUserVisibleHint()) {
                return (ChannelListFragment) f;
            }
        }
        return null;
    }
}
