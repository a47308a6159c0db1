/*
 * Robolectric tests for the TVG sources screen: toggling, copying, editing and deleting sources
 * through context-menu items, and adding and clearing them through the options menu. Setup inserts
 * one playlist, a type 1 source linked to it and a type 2 source with no playlist, then waits
 * until the list shows both. `sources()` renders the table compactly for assertions. Menu items
 * are passed straight to the fragment hosted in `root_container`, using fake `RoboMenuItem`s in
 * place of real menus.
 */
package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zak.iptv.playlist.ChannelsActivityTest.waitFor;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import zak.iptv.playlist.common.ClearSourcesDialogFragment;
import zak.iptv.playlist.common.provider.PlaylistsContract;
import zak.iptv.playlist.common.provider.TvgSourcesContract;

@RunWith(RobolectricTestRunner.class)
public class TvgSourcesTest {
    private TvgSourcesActivity activity;
    private ListView list;

    @Before
    public void openScreen() throws Exception {
        AppHost.newProcess();
        AppHost.createProviders();
        ContentValues playlist = new ContentValues();
        playlist.put("playlist_url", "http://127.0.0.1:1/list.m3u");
        playlist.put("playlist_access_time", 1000L);
        // The id parsed from the returned row URI links the type 1 source to this playlist.
        long playlistId = android.content.ContentUris.parseId(
                RuntimeEnvironment.getApplication().getContentResolver().insert(PlaylistsContract.getContentUri(), playlist));
        source("http://127.0.0.1:1/playlist.zip", 1, playlistId);
        source("http://127.0.0.1:1/mine.zip", 2, null);
        activity = Robolectric.buildActivity(TvgSourcesActivity.class).setup().get();
        list = activity.findViewById(android.R.id.list);
        // Rows arrive asynchronously, so the test waits until the list's adapter exists and shows
        // both sources.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /**
     * Inserts an enabled source. A null `playlistId` stores NULL, leaving the source unlinked.
     */
    private static void source(String url, int type, Long playlistId) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("type", type);
        values.put("enabled", true);
        values.put("playlist_id", playlistId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(TvgSourcesContract.getContentUri(), values);
    }

    private String sources() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = activity.getContentResolver().query(TvgSourcesContract.getContentUri(), null, null, null, "type, url")) {
            while (c.moveToNext()) {
                sb.append(c.getInt(c.getColumnIndex("type"))).append(c.getInt(c.getColumnIndex("enabled")) != 0 ? "+" : "-")
                        .append(c.getString(c.getColumnIndex("url"))).append(' ');
            }
        }
        return sb.toString().trim();
    }

    private android.support.v4.app.Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /**
     * Builds the menu info a context menu would carry for the row at `position`, with that row's
     * adapter id. The target view is left null.
     */
    private MenuItem contextItem(int id, int position) {
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, list.getAdapter().getItemId(position));
        return new RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    private AlertDialog dialog() {
        // Idles first so a dialog shown by the preceding call exists before the latest one is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toggleEditCopyDelete() throws Exception {
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Clicking the row toggles its enabled flag. The checkbox updates at once, and the stored
        // row turns to "-" shortly after.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        assertEquals(false, ((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        waitFor(() -> sources().equals("1-http://127.0.0.1:1/playlist.zip 2+http://127.0.0.1:1/mine.zip"));

        // A copy of the playlist-linked source is stored as an enabled type 2 source with the same
        // URL.
        fragment().onContextItemSelected(contextItem(R.id.menu_copy, 0));
        waitFor(() -> sources().contains("2+http://127.0.0.1:1/playlist.zip"));

        // The edit targets position 1, so the copy must be listed first.
        waitFor(() -> list.getAdapter().getCount() == 3);
        fragment().onContextItemSelected(contextItem(R.id.menu_edit, 1));
        AlertDialog edit = dialog();
        ((TextView) edit.findViewById(R.id.url)).setText("http://127.0.0.1:1/edited.zip");
        ok(edit);
        // Confirming the edit dialog replaces the URL of the source at position 1.
        waitFor(() -> sources().contains("2+http://127.0.0.1:1/edited.zip"));

        fragment().onContextItemSelected(contextItem(R.id.menu_delete, 1));
        waitFor(() -> list.getAdapter().getCount() == 2);

        // A selection given with one row's uri stays within that row.
        assertEquals(1, activity.getContentResolver().delete(android.content.ContentUris.withAppendedId(
                TvgSourcesContract.getContentUri(), list.getAdapter().getItemId(0)), "type=? OR type=?", new String[] {"1", "2"}));
    }

    @Test
    public void addAndClearFromOptionsMenu() throws Exception {
        // The add dialog's confirmed URL becomes a third row.
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_source));
        AlertDialog add = dialog();
        ((TextView) add.findViewById(R.id.url)).setText("http://127.0.0.1:1/added.zip");
        ok(add);
        waitFor(() -> list.getAdapter().getCount() == 3);

        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear_sources));
        ok(dialog());
        // Clearing deletes the type 2 sources only. The playlist-linked source stays, still
        // enabled.
        waitFor(() -> sources().equals("1+http://127.0.0.1:1/playlist.zip"));
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The clear confirmed in a dialog that is gone by the time its thread runs still deletes.
        source("http://127.0.0.1:1/again.zip", 2, null);
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear_sources));
        AlertDialog confirm = dialog();
        Object clearDialog = null;
        // Finds the clear confirmation fragment, which the thread below is built with.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClearSourcesDialogFragment) {
                clearDialog = f;
            }
        }
        // The thread class is not accessible from this package, so its first declared constructor
        // is opened through reflection.
        java.lang.reflect.Constructor<?> threadOf =
                Class.forName("zak.iptv.playlist.common.ClearSourcesThread").getDeclaredConstructors()[0];
        threadOf.setAccessible(true);
        Thread clear = (Thread) threadOf.newInstance(clearDialog, "clearTvgSources");
        // The dialog is dismissed and its removal processed before the thread runs, so the delete
        // happens after the dialog is gone.
        confirm.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // `run()` executes on the test thread, so the result can be asserted without waiting.
        clear.run();
        assertEquals("1+http://127.0.0.1:1/playlist.zip", sources());
    }
}
