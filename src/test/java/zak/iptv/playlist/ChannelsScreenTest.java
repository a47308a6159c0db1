/*
 * Robolectric tests that drive the channel list screen, opened from a temporary M3U file, and
 * check the intents it starts, the preferences it writes and the rows it shows. The screen is
 * exercised by tapping rows, using the options and context menus, searching, opening the
 * navigation drawer and calling the ad trigger. The @Before method writes preferences, grants
 * storage read permission and starts the activity through AppHost, then waits for five tabs and
 * five rows, so every test begins with a loaded playlist. The private helpers look up the pager's
 * current RecyclerView afresh on each call rather than keeping one, so each call sees whatever
 * page is current at that moment.
 */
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
    /**
     * Default shared preferences. Setup writes them before the activity starts, and the tests read
     * them back to check what the screen saved.
     */
    private SharedPreferences prefs;

    @Before
    public void openPlaylist() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The Wi-Fi check and the proxy are off before the first load. The UDP test therefore
        // starts on the local relay path until it turns the proxy on. View mode 0 is the non-grid
        // mode; the grid menu test later expects 1.
        prefs.edit().putBoolean("check_wifi_state", false).putBoolean("proxy_use", false)
                .putInt("channels_view_mode", 0).commit();
        // The playlist is a local file: URI, so the shadowed application is granted read
        // permission before the activity opens it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = File.createTempFile("list", ".m3u");
        Files.write(file.toPath(), M3U.getBytes("UTF-8"));
        activity = (ChannelsActivity) AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // rows() gives -1 while the visible page has no recycler, so the second wait also covers
        // the case where the page is not yet created.
        waitFor(() -> tabs.getTabCount() == 5);
        waitFor(() -> rows() == 5);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    private int rows() {
        RecyclerView recycler = recyclerOf(activity, pager());
        // -1 marks a missing recycler and can never equal a real item count, so waits on a count
        // keep polling.
        return recycler == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private void tapRow(int position) {
        RecyclerView recycler = recyclerOf(activity, pager());
        // A RecyclerView creates view holders only during layout. Without this measure and the
        // fixed 800x1600 layout, findViewHolderForAdapterPosition returns null and the click
        // throws a NullPointerException.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 800, 1600);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent nextStarted() {
        // The shadow hands out recorded activity intents in order and removes each one it returns.
        // Each call therefore gives a newer intent, or null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapPlaysHttpChannelInBuiltInPlayer() {
        // Row 1 holds the channel whose stream ends in /2. The same tap is expected to save 2 as
        // last_channel_number.
        tapRow(1);
        Intent started = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1:1/2"), started.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(2, prefs.getInt("last_channel_number", -1));
    }

    @Test
    public void udpChannelGoesThroughProxyOrLocalRelay() {
        // Row 4 is the UDP multicast channel. With proxy_use false, the tap starts
        // HttpServerService with the udp URI as its data instead of starting a player directly.
        tapRow(4);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HttpServerService.class.getName(), service.getComponent().getClassName());
        assertEquals(Uri.parse("udp://239.0.0.5:1234"), service.getData());
        org.robolectric.android.controller.ServiceController<HttpServerService> relay =
                org.robolectric.Robolectric.buildService(HttpServerService.class, service).create().startCommand(0, 1);
        Uri local = nextStarted().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/udp/239.0.0.5:1234", local.getPath());
        assertEquals("127.0.0.1", local.getHost());
        relay.destroy();

        prefs.edit().putBoolean("proxy_use", true).putString("proxy_ip_address", "127.0.0.1")
                .putInt("proxy_port", 4022).putInt("proxy_type", 0).commit();
        tapRow(4);
        assertEquals(Uri.parse("http://127.0.0.1:4022/udp/239.0.0.5:1234"),
                nextStarted().getParcelableExtra(Intent.EXTRA_STREAM));

        // With the port removed, proxy_use stays true but the settings are incomplete. The tap
        // must then show a dialog, and its positive button opens ProxySetupActivity.
        prefs.edit().remove("proxy_port").commit();
        tapRow(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything queued by the button click run before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ProxySetupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void viewModeAndSortOrderFromMenu() throws Exception {
        // Choosing grid must store view mode 1. The wait checks three things together: a recycler
        // exists, it uses a GridLayoutManager, and all five rows are back.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.view_mode_grid));
        waitFor(() -> recyclerOf(activity, pager()) != null
                && recyclerOf(activity, pager()).getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager
                && rows() == 5);
        assertEquals(1, prefs.getInt("channels_view_mode", -1));

        // Sort by name stores sort mode 1. The title check then waits until Movie One sits at
        // position 1.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by_name));
        assertEquals(1, prefs.getInt("channels_sort_mode", -1));
        waitFor(() -> rows() == 5);
        RecyclerView recycler = recyclerOf(activity, pager());
        recycler.measure(0, 0);
        recycler.layout(0, 0, 800, 1600);
        // Both the recycler and the holder are fetched again on every poll, so data that is
        // re-sorted after the layout above is still seen.
        waitFor(() -> "Movie One".equals(((android.widget.TextView) recyclerOf(activity, pager())
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString()));
    }

    /**
     * Builds a menu item whose context info is a RecyclerContextMenuInfo for the given adapter
     * position, with position + 1 as its second value; for example, position 2 gives (2, 3).
     */
    private static MenuItem contextItem(int id, int position) {
        zak.iptv.playlist.common.widget.recycler.RecyclerContextMenuInfo info =
                new zak.iptv.playlist.common.widget.recycler.RecyclerContextMenuInfo(position, position + 1);
        return new RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /**
     * Returns the ChannelListFragment whose arguments set the boolean live, or null if none exists
     * yet. A null makes the favourites waits throw on their first poll.
     */
    private ChannelListFragment favoritesPage() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelListFragment && f.getArguments().getBoolean("live")) {
                return (ChannelListFragment) f;
            }
        }
        return null;
    }

    /**
     * Reads the logo column of the named channel from the channels provider. It expects the row to
     * exist, because the result of moveToFirst is not checked.
     */
    private String logoOf(String name) {
        try (android.database.Cursor c = activity.getContentResolver().query(
                zak.iptv.playlist.common.provider.ChannelsContract.getContentUri(), null, "name=?", new String[] {name}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("logo"));
        }
    }

    @Test
    public void favoriteAndLogoFromContextMenu() throws Exception {
        // Choosing favourite twice on row 0 toggles it: the live page count must go to 1 and then
        // back to 0.
        assertTrue(visiblePage().onContextItemSelected(contextItem(R.id.menu_favorite, 0)));
        waitFor(() -> favoritesPage().getRecyclerView().getAdapter().getItemCount() == 1);
        assertTrue(visiblePage().onContextItemSelected(contextItem(R.id.menu_favorite, 0)));
        waitFor(() -> favoritesPage().getRecyclerView().getAdapter().getItemCount() == 0);

        // The logo item on row 2 must start an ACTION_PICK. Returning a file URI as the result is
        // expected to store that URI string as the logo of Movie One.
        assertTrue(visiblePage().onContextItemSelected(contextItem(R.id.menu_logo, 2)));
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = File.createTempFile("logo", ".png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> Uri.fromFile(image).toString().equals(logoOf("Movie One")));

        // A picked image that its provider no longer lists gives a message, not a crash.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("images.gone", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The stub provider answers every query with an empty cursor that has the
                // requested columns, so the picked content URI resolves to no row.
                return new android.database.MatrixCursor(projection);
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
        });
        assertTrue(visiblePage().onContextItemSelected(contextItem(R.id.menu_logo, 2)));
        // The result carries a URI under that empty provider. After the looper idles, the latest
        // dialog must show the logo_file_unavailable text.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images.gone/1")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.logo_file_unavailable), message.getText().toString());
    }

    @Test
    public void searchFiltersByNameAndClosingRestoresTabs() throws Exception {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem search = null;
        // Finds the toolbar item titled Search. If none matches, search stays null and
        // expandActionView throws a NullPointerException.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            if ("Search".contentEquals(toolbar.getMenu().getItem(i).getTitle())) {
                search = toolbar.getMenu().getItem(i);
            }
        }
        search.expandActionView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View container = activity.findViewById(R.id.search_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) search.getActionView();
        // Submit is false, so filtering must follow text changes alone. news must match two rows,
        // MOVIE one row despite its case, and qqq none.
        searchView.setQuery("news", false);
        waitFor(() -> searchRows() == 2);
        searchView.setQuery("MOVIE", false);
        waitFor(() -> searchRows() == 1);
        searchView.setQuery("qqq", false);
        waitFor(() -> searchRows() == 0);
        // Collapsing the search item must hide search_container again and leave the pager visible.
        search.collapseActionView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, pager().getVisibility());
    }

    /**
     * Returns the row count of the SearchFragment once its view exists, or -1 before that. The
     * cast relies on SearchFragment being a ChannelListFragment.
     */
    private int searchRows() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof zak.iptv.playlist.common.SearchFragment && f.getView() != null) {
                return ((ChannelListFragment) f).getRecyclerView().getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void drawerAboutDialogRefreshAndBanner() throws Exception {
        android.support.design.widget.NavigationView nav = activity.findViewById(R.id.nav_view);
        // The nav_channels item must open the about dialog, whose app_version text reads Version
        // 1.0.
        nav.getMenu().performIdentifierAction(R.id.nav_channels, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog about = ShadowDialog.getLatestDialog();
        android.widget.TextView version = about.findViewById(R.id.app_version);
        assertEquals("Version 1.0", version.getText().toString());

        // The nav_content item must start SettingsActivity.
        nav.getMenu().performIdentifierAction(R.id.nav_content, 0);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.ad_frame));

        // channels_url holds the file URI that the activity was opened with. Appending a sixth
        // entry to that same file and choosing refresh must raise the row count from 5 to 6.
        File file = new File(Uri.parse(prefs.getString("channels_url", null)).getPath());
        Files.write(file.toPath(), (M3U + "#EXTINF:-1,Sixth\nhttp://127.0.0.1:1/6\n").getBytes("UTF-8"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitFor(() -> rows() == 6);
    }

    @Test
    public void interstitialPathOpensStreamAtOnce() {
        // openUri must start VideoPlayerActivity immediately for the given stream and name.
        new zak.iptv.playlist.ads.InterstitialAdTrigger(activity).openUri(Uri.parse("http://127.0.0.1:1/1"), "First News");
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Returns the first ChannelListFragment whose user-visible hint is set, or null when no page
     * has it.
     */
    private ChannelListFragment visiblePage() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelListFragment && f.getUserVisibleHint()) {
                return (ChannelListFragment) f;
            }
        }
        return null;
    }
}
