/*
 * Robolectric tests for the saved playlists screen and the drawer's recent list. Setup resets
 * AppHost's process and providers, points channels_url at c.m3u, and inserts three playlists with
 * access times 1000, 2000 and 3000. Tests open PlaylistsActivity and wait for an expected row
 * count, then read rows through the adapter. They drive item clicks, the context and options
 * menus, dialogs and the file picker, and check the started intents and channels_url. The counts
 * include rows the screen adds besides the playlists; for example, three playlists give five rows.
 */
package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zak.iptv.playlist.ChannelsActivityTest.M3U;
import static zak.iptv.playlist.ChannelsActivityTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import zak.iptv.playlist.common.SelectFileActivity;
import zak.iptv.playlist.common.provider.PlaylistsContract;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private SharedPreferences prefs;

    @Before
    public void storePlaylists() throws Exception {
        AppHost.newProcess();
        AppHost.createProviders();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // channels_url equals the c.m3u row's URL, so that row is the one expected as the current
        // playlist.
        prefs.edit().putBoolean("check_wifi_state", false).putString("channels_url", "http://127.0.0.1:1/c.m3u").commit();
        insert("http://127.0.0.1:1/a.m3u", "Alpha", 1000);
        // A null name makes the row show its file name, b.m3u.
        insert("http://127.0.0.1:1/b.m3u", null, 2000);
        insert("http://127.0.0.1:1/c.m3u", "Current", 3000);
    }

    /**
     * Inserts one playlist row through the provider. A larger access time means more recent, and
     * the list is expected newest first.
     */
    private static void insert(String url, String name, long time) {
        ContentValues values = new ContentValues();
        values.put("playlist_url", url);
        values.put("name", name);
        values.put("playlist_access_time", time);
        RuntimeEnvironment.getApplication().getContentResolver().insert(PlaylistsContract.getContentUri(), values);
    }

    /**
     * Sets up a fresh PlaylistsActivity and waits until its adapter holds exactly the given number
     * of rows.
     */
    private static PlaylistsActivity open(int rows) throws Exception {
        PlaylistsActivity activity = Robolectric.buildActivity(PlaylistsActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return activity;
    }

    private static String row(PlaylistsActivity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // A null convertView makes the adapter build a new row view rather than reuse one.
        android.view.View view = list.getAdapter().getView(position, null, list);
        TextView name = view.findViewById(R.id.name);
        // Rows with a name view yield that view's text; other rows must be a TextView themselves.
        return name == null ? ((TextView) view).getText().toString() : name.getText().toString();
    }

    private static MenuItem contextItem(int id, int position) {
        // The info has a null view and id 0, so the position is the only thing that identifies the
        // row.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
        return new RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    private static android.support.v4.app.Fragment fragment(PlaylistsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    @Test
    public void listsCurrentAndRecentAndOpensOne() throws Exception {
        // With three playlists there are five rows. Row 1 is the current playlist, and rows 3 and
        // 4 are the others, newest first. b.m3u is shown by file name because its name is null.
        PlaylistsActivity activity = open(5);
        assertEquals("Current", row(activity, 1));
        assertEquals("b.m3u", row(activity, 3));
        assertEquals("Alpha", row(activity, 4));
        ListView list = activity.findViewById(android.R.id.list);
        // Clicking Alpha must start ACTION_VIEW on its URL, with its name passed as the name
        // extra.
        list.performItemClick(null, 4, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:1/a.m3u"), open.getData());
        assertEquals("Alpha", open.getStringExtra("name"));
    }

    @Test
    public void editAndDeleteFromContextMenu() throws Exception {
        PlaylistsActivity activity = open(5);
        // Editing row 1, the current playlist, opens a dialog. Changing its name and URL must
        // rename the row and move channels_url to the new URL.
        fragment(activity).onContextItemSelected(contextItem(R.id.menu_edit, 1));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name)).setText("Renamed");
        ((TextView) dialog.findViewById(R.id.url_input)).setText("http://127.0.0.1:1/d.m3u");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> row(activity, 1).equals("Renamed"));
        assertEquals("http://127.0.0.1:1/d.m3u", prefs.getString("channels_url", null));

        // Deleting the current row must leave four rows and move channels_url to b.m3u, the most
        // recent remaining playlist (access time 2000).
        fragment(activity).onContextItemSelected(contextItem(R.id.menu_delete, 1));
        ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("http://127.0.0.1:1/b.m3u", prefs.getString("channels_url", null));
        assertEquals("b.m3u", row(activity, 1));
    }

    @Test
    public void addByUrlRefusesEmptyAndAddByFile() throws Exception {
        PlaylistsActivity activity = open(5);
        fragment(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_url));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the add dialog with empty fields must start nothing.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // ChannelsActivityTest.serve returns the URL of this local M3U, answered with status 200.
        String url = ChannelsActivityTest.serve("/new.m3u", 200, M3U);
        fragment(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_url));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.url_input)).setText(url);
        ((TextView) dialog.findViewById(R.id.name)).setText("New list");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), view.getData());

        // Opening the channel screen from the returned intent must record the new list. A fresh
        // PlaylistsActivity then shows six rows, with New list at row 1.
        ChannelsActivity channels = Robolectric.buildActivity(ChannelsActivity.class, view).setup().get();
        android.support.design.widget.TabLayout tabs = channels.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
        PlaylistsActivity again = open(6);
        waitFor(() -> "New list".equals(row(again, 1)));

        // Adding by file must start SelectFileActivity, whose result is forwarded below.
        fragment(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_file));
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectFileActivity.class.getName(), select.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = android.os.Environment.getExternalStorageDirectory();
        File folder = new File(root, "lists");
        folder.mkdirs();
        File file = new File(folder, "local.m3u");
        Files.write(file.toPath(), M3U.getBytes("UTF-8"));
        // The dot-named file checks that the picker hides it: the lists folder must show only two
        // rows, .. and local.m3u.
        new File(folder, ".hidden.m3u").createNewFile();
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class, select).setup().get();
        waitFor(() -> listOf(picker) != null && listOf(picker).getAdapter().getCount() == 2);
        click(picker, "lists");
        waitFor(() -> listOf(picker) != null && listOf(picker).getAdapter().getCount() == 2);
        assertEquals("..", textAt(picker, 0));
        click(picker, "local.m3u");
        assertTrue(picker.isFinishing());
        // The picker's result intent is delivered back to the playlists screen, which must then
        // open the chosen file.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(file), played.getData());
    }

    @Test
    public void drawerListsRecentPlaylistsAndOpensOne() throws Exception {
        // Access time 2500 puts this playlist after the current one (3000) and before b.m3u
        // (2000).
        String url = ChannelsActivityTest.serve("/recent.m3u", 200, M3U);
        insert(url, "Recent", 2500);
        // AppHost starts the channel screen with no intent, so it loads the stored channels_url.
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(null);
        android.support.v4.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.support.v4.view.GravityCompat.START, false);
        android.support.design.widget.NavigationView nav = activity.findViewById(R.id.nav_view);
        // Waits until the drawer menu holds item id 4, which is later expected to open
        // PlaylistsActivity.
        waitFor(() -> nav.getMenu().findItem(4) != null);
        assertEquals("Current", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        // Clicking the header must reveal the recent items. Item 1 must be Recent, the newest
        // playlist other than the current one.
        nav.getHeaderView(0).findViewById(R.id.nav_header).performClick();
        assertTrue(nav.getMenu().findItem(1).isVisible());
        assertEquals("Recent", nav.getMenu().findItem(1).getTitle().toString());

        nav.getMenu().performIdentifierAction(4, 0);
        assertEquals(PlaylistsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Choosing item 1 must load that playlist into five tabs and store its URL as
        // channels_url.
        nav.getMenu().performIdentifierAction(1, 0);
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals(url, prefs.getString("channels_url", null));
    }

    @Test
    public void longListEndsWithProRowOpeningStorePage() throws Exception {
        // Seven more playlists with access times 100 to 106 make ten in all. Only nine rows are
        // expected, and row 8 is the pro row.
        for (int i = 0; i < 7; i++) {
            insert("http://127.0.0.1:1/more" + i + ".m3u", null, 100 + i);
        }
        PlaylistsActivity activity = open(9);
        assertEquals(activity.getString(R.string.buy_pro_playlists), row(activity, 8));
        ListView list = activity.findViewById(android.R.id.list);
        // Clicking the pro row must start a view intent for the store page of the pro package.
        list.performItemClick(null, 8, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=zak.iptv.playlist.pro"), store.getData());
    }

    /**
     * Idles the main looper first so that pending fragment changes apply. Returns the list of the
     * fragment in android.R.id.content, or null while that fragment or its view is missing.
     */
    private static ListView listOf(SelectFileActivity picker) {
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment top = picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return top == null || top.getView() == null ? null : (ListView) top.getView().findViewById(android.R.id.list);
    }

    private static String textAt(SelectFileActivity picker, int position) {
        ListView list = listOf(picker);
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * Clicks the first row whose text equals the name and idles the looper. Throws AssertionError
     * when no row matches.
     */
    private static void click(SelectFileActivity picker, String name) {
        ListView list = listOf(picker);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textAt(picker, i).equals(name)) {
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
