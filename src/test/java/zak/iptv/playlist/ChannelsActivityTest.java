/*
 * Robolectric tests of ChannelsActivity started through AppHost: no playlist, a playlist from a
 * file or an HTTP URL, load failures, and the Wi-Fi dialog. Playlists are served by a local
 * HttpServer from serve, and waitFor spins the main looper until background loading shows up in
 * the views. The M3U constant has five entries in three groups, so a loaded playlist gives five
 * tabs: Favorites, All channels, then the groups. recyclerOf finds the channel list of the page
 * that is showing so its row count can be checked.
 */
package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

    @Test
    public void startWithoutPlaylistShowsEmptyState() throws Exception {
        // Started with no intent and no saved playlist, the activity shows its message panel with
        // the empty text.
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(null);
        View panel = activity.findViewById(R.id.message_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.channels_empty),
                ((TextView) activity.findViewById(R.id.message_text)).getText().toString());
    }

    static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 group-title=\"News\",First News\nhttp://127.0.0.1:1/1\n"
            + "#EXTINF:-1 group-title=\"News\",Second News\nhttp://127.0.0.1:1/2\n"
            + "#EXTINF:-1 group-title=\"Movies\",Movie One\nhttp://127.0.0.1:1/3\n"
            + "#EXTINF:-1 group-title=\"Sport\",Sport One\nhttp://127.0.0.1:1/4\n"
            + "#EXTINF:-1 group-title=\"Sport\",Sport Two\nudp://239.0.0.5\n";

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, which is the ten seconds; each round idles the main looper so
        // results posted from background loads are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle and check after the loop, so a condition met in the final sleep still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Test
    public void viewIntentWithM3uFileShowsTabsAndRows() throws Exception {
        java.io.File file = java.io.File.createTempFile("list", ".m3u");
        java.nio.file.Files.write(file.toPath(), M3U.getBytes("UTF-8"));
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.fromFile(file));
        // The permission is granted before start, since the playlist is read from a file.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(intent);
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("Favorites", tabs.getTabAt(0).getText().toString());
        assertEquals("All channels", tabs.getTabAt(1).getText().toString());
        // Group tabs follow the order in which groups first appear in the file: News, Movies,
        // Sport.
        assertEquals("News", tabs.getTabAt(2).getText().toString());
        assertEquals("Sport", tabs.getTabAt(4).getText().toString());
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.pager);
        // The pager opens on All channels, index 1, not Favorites.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> recyclerOf(activity, pager) != null && recyclerOf(activity, pager).getAdapter().getItemCount() == 5);
    }

    static String serve(String path, int status, String body) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to the path gets the same status and body; port 0 picks a free port, which
        // the returned URL carries.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String messageAfterLoading(android.content.Intent intent) throws Exception {
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(intent);
        TextView message = activity.findViewById(R.id.message_text);
        // Waits only for the shared "Cannot load" prefix; callers check the rest of the message.
        waitFor(() -> message.getText().toString().startsWith("Cannot load"));
        return message.getText().toString();
    }

    private static android.content.Intent view(String url) {
        return new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
    }

    @Test
    public void httpPlaylistLoadsAndNextStartReopensIt() throws Exception {
        String url = serve("/list.m3u", 200, M3U);
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(view(url));
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
        // A playlist loaded from a URL is saved under the channels_url preference.
        assertEquals(url, android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getString("channels_url", null));

        // Built directly with no intent and without AppHost, so the singletons keep their state;
        // the five tabs come from the saved URL.
        ChannelsActivity next = org.robolectric.Robolectric.buildActivity(ChannelsActivity.class).setup().get();
        android.support.design.widget.TabLayout nextTabs = next.findViewById(R.id.tabs);
        waitFor(() -> nextTabs.getTabCount() == 5);
        assertEquals("Movies", nextTabs.getTabAt(3).getText().toString());
    }

    @Test
    public void loadErrorsShowTheirMessages() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Four failures in turn: a missing file, HTML content, a 404 response, and a connection
        // that fails.
        assertTrue(messageAfterLoading(view("file:///tmp/no-such-playlist.m3u")).endsWith("File not found: /tmp/no-such-playlist.m3u"));
        java.io.File html = java.io.File.createTempFile("page", ".m3u");
        java.nio.file.Files.write(html.toPath(), "<html><body>nothing</body></html>".getBytes("UTF-8"));
        assertTrue(messageAfterLoading(view(android.net.Uri.fromFile(html).toString())).endsWith("The file is not an M3U playlist"));
        String missing = serve("/gone.m3u", 404, "");
        assertTrue(messageAfterLoading(view(missing)).endsWith("Not found: " + missing));
        // This URL's connection fails, and the message names the ConnectException.
        assertTrue(messageAfterLoading(view("http://127.0.0.1:9/list.m3u")).contains("ConnectException"));
    }

    @Test
    public void wifiWarningWhenWifiIsOff() throws Exception {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        // Wi-Fi is switched off before start so the activity shows its Wi-Fi dialog.
        wifi.setWifiEnabled(false);
        String url = serve("/list.m3u", 200, M3U);
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(view(url));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wifi_dialog_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    static android.support.v7.widget.RecyclerView recyclerOf(ChannelsActivity activity, android.support.v4.view.ViewPager pager) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The fragment of the page that is showing is the one with the user-visible hint and
            // an inflated view; null until it exists, which waitFor tolerates.
            if (f instanceof zak.iptv.playlist.common.ChannelListFragment && f.getUserVisibleHint() && f.getView() != null) {
                return ((zak.iptv.playlist.common.ChannelListFragment) f).getRecyclerView();
            }
        }
        return null;
    }
}
