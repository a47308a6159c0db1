/*
 * Robolectric tests for the settings screens. They check that preference links start their
 * screens, that start page and channel numbering reach the channel list, that a language change
 * needs confirmation and is applied when the application starts, that custom icons can be cleared
 * and the log sent, that the proxy form validates and persists its values, and that the number
 * picker keeps its bounds and persists its value. Each test begins from `setUp`'s fixed
 * preferences. It drives the screen through `click`, which idles the main looper so dialogs and
 * started activities can be asserted right after. `M3U`, `waitFor` and `recyclerOf` are shared
 * with `ChannelsActivityTest`.
 */
package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zak.iptv.playlist.ChannelsActivityTest.M3U;
import static zak.iptv.playlist.ChannelsActivityTest.recyclerOf;
import static zak.iptv.playlist.ChannelsActivityTest.waitFor;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zak.iptv.playlist.common.preference.NumberPickerPreference;
import zak.iptv.playlist.common.provider.ChannelsContract;
import zak.iptv.playlist.common.widget.NumberPicker;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application's default shared preferences. Tests seed them before an activity is built
     * and read them afterwards to see what a screen wrote.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any provider insert or query the test makes.
        AppHost.newProcess();
        AppHost.createProviders();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // `commit()` writes synchronously, so the activity built next sees "check_wifi_state" off
        // and view mode 0 whatever an earlier test left behind.
        prefs.edit().putBoolean("check_wifi_state", false).putInt("channels_view_mode", 0).commit();
    }

    /**
     * `setup()` takes the activity through create, start and resume, so its preference list is
     * populated before it is returned.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Finds the row whose `Preference` key equals `key` and clicks it. Category or header items
     * that are not `Preference` objects are skipped. The position is passed as the id too.
     */
    @SuppressWarnings("deprecation")
    private static void click(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A fresh row view is built (null convertView), because the list is never laid out
                // in these tests.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Runs the tasks the click posted, so a dialog or started activity is recorded
                // before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An unknown key fails the test instead of silently clicking nothing.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void screenLinksOpenTheirScreens() {
        SettingsActivity activity = settings();
        click(activity, "playlists");
        // `getNextStartedActivity` removes the intent it returns, so each assertion sees only what
        // the preceding click started.
        assertEquals(PlaylistsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, "tvg_sources");
        assertEquals(TvgSourcesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, "proxy_setup");
        assertEquals(ProxySetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startPageAndChannelNumbersApplyToMainScreen() throws Exception {
        // `commit()` makes both settings visible before `ChannelsActivity` reads them at startup.
        prefs.edit().putString("start_page", "favorites").putBoolean("show_channel_numbers", true).commit();
        // The playlist is opened from a local file URI, which needs read-storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = File.createTempFile("list", ".m3u");
        Files.write(file.toPath(), M3U.getBytes("UTF-8"));
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        ViewPager pager = activity.findViewById(R.id.pager);
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.tabs);
        // Parsing runs asynchronously, so the test waits until the pager's five tabs exist before
        // inspecting it.
        waitFor(() -> tabs.getTabCount() == 5);
        // With the favorites start page, the pager starts at item 0.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        // The page is switched without animation, then the test waits until its list holds all
        // five playlist channels.
        waitFor(() -> recyclerOf(activity, pager) != null && recyclerOf(activity, pager).getAdapter().getItemCount() == 5);
        android.support.v7.widget.RecyclerView recycler = recyclerOf(activity, pager);
        // An explicit measure and layout makes the recycler bind view holders. Without it
        // `findViewHolderForAdapterPosition(0)` would return null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 800, 1600);
        TextView title = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        // The "1. " prefix comes from show_channel_numbers being on.
        assertEquals("1. First News", title.getText().toString());
    }

    @Test
    public void languageIsConfirmedAndAppliedAtStart() {
        SettingsActivity activity = settings();
        Preference language = activity.findPreference("language");
        // The change listener returns false, so the preference does not store "ru" itself; a
        // confirmation dialog is shown instead.
        assertFalse(language.getOnPreferenceChangeListener().onPreferenceChange(language, "ru"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The stored value is still unset, read here with the fallback "default".
        assertEquals("default", prefs.getString("language", "default"));

        // The default locale is JVM-wide, so it is restored in `finally` to keep this test from
        // changing the locale of later tests.
        Locale saved = Locale.getDefault();
        try {
            prefs.edit().putString("language", "pt_BR").commit();
            // Re-running application `onCreate` applies the stored "pt_BR" at start. Both the JVM
            // default locale and the resources configuration must then be Portuguese (Brazil).
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(new Locale("pt", "BR"), Locale.getDefault());
            assertEquals("pt", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static String channelLogo() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ChannelsContract.getContentUri(), new String[] {"logo"}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void clearIconsAndSendLog() throws Exception {
        ContentValues channel = new ContentValues();
        channel.put("url", "http://127.0.0.1:1/1");
        channel.put("number", 1);
        channel.put("name", "One");
        channel.put("tvg_shift", 0);
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(ChannelsContract.getContentUri(), new ContentValues[] {channel});
        // The logo is set by channel name "One". The channel row shows it asynchronously, hence
        // the wait below.
        new zak.iptv.playlist.common.provider.ChannelPreferences(RuntimeEnvironment.getApplication())
                .setLogo("One", Uri.parse("file:///tmp/one.png"));
        waitFor(() -> "file:///tmp/one.png".equals(channelLogo()));

        SettingsActivity activity = settings();
        click(activity, "clear_custom_icons");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms the clear, after which the channel's logo column returns to
        // NULL.
        waitFor(() -> channelLogo() == null);

        click(activity, "send_log");
        // The first send is resolvable, so the `ACTION_SEND` intent is recorded as started with a
        // plain-text type.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        // With no app to send it, a message is shown.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, "send_log");
        assertEquals("Can't obtain logs", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proxySaveRefusesBadPortAndCancelKeepsValues() throws Exception {
        ProxySetupActivity activity = Robolectric.buildActivity(ProxySetupActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.proxy_use_check_box)).setChecked(true);
        ((EditText) activity.findViewById(R.id.proxy_address_field)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.proxy_port_field)).setText("70000");
        ((Button) activity.findViewById(R.id.save_button)).performClick();
        // 70000 is above the largest TCP port, 65535, so saving shows an error dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // On a refused save the activity stays open and no port is written.
        assertFalse(activity.isFinishing());
        assertFalse(prefs.contains("proxy_port"));

        ((EditText) activity.findViewById(R.id.proxy_port_field)).setText("4022");
        ((Spinner) activity.findViewById(R.id.proxy_type_spinner)).setSelection(0);
        ((Button) activity.findViewById(R.id.save_button)).performClick();
        // With 4022 the save succeeds. The activity finishes and stores the flag, the address, the
        // port as an int and the spinner position as the proxy type.
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getBoolean("proxy_use", false));
        assertEquals("127.0.0.1", prefs.getString("proxy_ip_address", null));
        assertEquals(4022, prefs.getInt("proxy_port", -1));
        assertEquals(0, prefs.getInt("proxy_type", -1));

        // A new instance fills its fields from the stored values.
        ProxySetupActivity again = Robolectric.buildActivity(ProxySetupActivity.class).setup().get();
        assertEquals("4022", ((EditText) again.findViewById(R.id.proxy_port_field)).getText().toString());
        ((EditText) again.findViewById(R.id.proxy_port_field)).setText("1");
        ((Button) again.findViewById(R.id.cancel_button)).performClick();
        // Cancel finishes without writing, so the edited "1" is discarded and 4022 stays.
        assertTrue(again.isFinishing());
        assertEquals(4022, prefs.getInt("proxy_port", -1));
    }

    @Test
    public void numberPickerKeepsBoundsAndPersistsChoice() {
        SettingsActivity activity = settings();
        // The preference is built from an attribute set with key "picked_number", minValue 2 and
        // defaultValue 4.
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "picked_number")
                .addAttribute(R.attr.minValue, "2")
                .addAttribute(R.attr.defaultValue, "4")
                .build();
        NumberPickerPreference preference = new NumberPickerPreference(activity, attrs);
        // Added to the live screen so `click` can find it; the idle lets the list pick up the new
        // row.
        activity.getPreferenceScreen().addPreference(preference);
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, "picked_number");
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.number_picker);
        assertEquals(2, picker.getMinValue());
        // With these attributes the picker reports a range of 2 to 4 and shows 2 in its input
        // field.
        assertEquals(4, picker.getMaxValue());
        assertEquals(2, picker.getValue());
        android.graphics.Rect bounds = new android.graphics.Rect();
        // Virtual view id -1 is the host node, so its bounds must equal the picker's own
        // rectangle.
        picker.getAccessibilityNodeProvider().createAccessibilityNodeInfo(-1).getBoundsInParent(bounds);
        // A positive width keeps the rectangle comparison below from passing on two empty
        // rectangles.
        assertTrue(picker.getWidth() > 0);
        assertEquals(new android.graphics.Rect(0, 0, picker.getWidth(), picker.getHeight()), bounds);
        assertEquals("2", ((EditText) picker.findViewById(R.id.number_picker_input)).getText().toString());

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // Five DPAD_DOWN presses from 2 would reach 7. The value stops at the maximum, 4, without
        // wrapping.
        for (int i = 0; i < 5; i++) {
            dialog.dispatchKeyEvent(down);
        }
        assertEquals(4, picker.getValue());
        // Clicking the first child lowers the value by one, from 4 to 3.
        picker.getChildAt(0).performClick();
        assertEquals(3, picker.getValue());
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming stores the chosen value as an int under the preference key.
        assertEquals(3, prefs.getInt("picked_number", -1));
    }
}
