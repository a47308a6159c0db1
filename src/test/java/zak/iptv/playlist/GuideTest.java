/*
 * Robolectric tests for programme guide display. Setup serves a zipped guide and an M3U playlist
 * from a local HTTP server; the playlist header points at the guide. The tests open the playlist
 * by URL and check each channel row's subtitle and ScheduleActivity's per-day lists. Setup shifts
 * the JVM default time zone and tearDown restores it and stops the server, so other tests in the
 * same JVM see the original zone only after tearDown runs. Only the first channel carries tvg-name
 * one, the key used for the guide entry, so the second row is expected to show no programme.
 */
package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zak.iptv.playlist.ChannelsActivityTest.recyclerOf;
import static zak.iptv.playlist.ChannelsActivityTest.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.TimeZone;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.bellevio.android.tvg.TvgLoaderTest;
import ru.bellevio.core.text.Encodings;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * One hour in milliseconds, used both for zone arithmetic and for programme start times.
     */
    static final long HOUR = 3600000L;
    private TimeZone savedZone;
    private HttpServer server;
    /**
     * The current time, captured once so the zone offset and every programme time derive from the
     * same instant.
     */
    private long now;

    @Before
    public void serveGuideAndPlaylist() throws Exception {
        savedZone = TimeZone.getDefault();
        now = System.currentTimeMillis();
        // A zone where it is now about noon keeps the programmes away from the 03:00 day boundary.
        int offset = 12 - (int) (now / HOUR % 24);
        // Worked example: at 17:40 UTC, now / HOUR % 24 is 17, so offset is -5, the zone is
        // GMT-05:00 and local time is 12:40. At 02:00 UTC the offset is +10. The range -11 to +12
        // always yields a valid zone id.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // Start of the current UTC hour; for example, 17:40 becomes 17:00. Since the zone is a
        // whole-hour offset, this is also the start of a local hour.
        long hour = now - now % HOUR;
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipBytes, Encodings.DEFAULT);
        // Four programmes for key one start one day back, at the current hour, one hour later and
        // two hours later. The second of them is therefore the one playing now.
        TvgLoaderTest.entry(zip, "one", new long[] {hour - 24 * HOUR, hour, hour + HOUR, hour + 2 * HOUR},
                new String[] {"Вчера", "Новости", "Фильм", "End"}, "UTF-8");
        zip.close();
        // Port 0 lets the system pick a free port, so the base URL can only be built after create.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        respond("/guide.zip", zipBytes.toByteArray());
        // The url-tvg attribute in the header is what links this playlist to the served guide.
        respond("/list.m3u", ("#EXTM3U url-tvg=\"" + base + "/guide.zip\"\n"
                + "#EXTINF:-1 tvg-name=\"one\",Channel One\nhttp://127.0.0.1:1/1\n"
                + "#EXTINF:-1,Channel Two\nhttp://127.0.0.1:1/2\n").getBytes("UTF-8"));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("check_wifi_state", false).putInt("channels_view_mode", 0).commit();
    }

    private void respond(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // Every response carries a fixed Last-Modified header and its exact body length.
            exchange.getResponseHeaders().add("Last-Modified", "Tue, 10 Mar 2026 10:00:00 GMT");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges, before the zone is
        // restored.
        server.stop(0);
        TimeZone.setDefault(savedZone);
    }

    private String playlistUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u";
    }

    @Test
    public void playlistGuideIsImportedAndRowsShowCurrentProgramme() throws Exception {
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse(playlistUrl())));
        ViewPager pager = activity.findViewById(R.id.pager);
        // subtitle returns "-" until the list has two rows, so this wait also covers loading. Row
        // 0 must show the programme running now, and row 1, with no guide key, an empty string.
        waitFor(() -> subtitle(activity, pager, 0).equals("Новости"));
        assertEquals("", subtitle(activity, pager, 1));
    }

    @Test
    public void scheduleShowsDaysWithCurrentProgrammeAndEmptyMessage() throws Exception {
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse(playlistUrl())));
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> subtitle(activity, pager, 0).equals("Новости"));
        // The info view on row 0 must start ScheduleActivity with the channel name as EXTRA_TITLE.
        recyclerOf(activity, pager).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Channel One", intent.getStringExtra(Intent.EXTRA_TITLE));

        // Snapshot of live threads, so that the check after destroy can tell which pool- threads
        // the schedule screen started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        org.robolectric.android.controller.ActivityController<ScheduleActivity> scheduleScreen =
                org.robolectric.Robolectric.buildActivity(ScheduleActivity.class, intent).setup();
        ScheduleActivity schedule = scheduleScreen.get();
        TabLayout days = schedule.findViewById(R.id.tabs);
        // The guide holds programmes on two days, so two day tabs are expected, with item 1
        // (today) selected.
        waitFor(() -> days.getTabCount() == 2);
        ViewPager dayPager = schedule.findViewById(R.id.pager);
        assertEquals(1, dayPager.getCurrentItem());
        RecyclerView today = dayRecycler(schedule, dayPager);
        today.measure(0, 0);
        today.layout(0, 0, 800, 1600);
        // Today must list two programmes. The current one shows its progress bar and the next one
        // keeps it gone.
        assertEquals(2, today.getAdapter().getItemCount());
        android.view.View current = today.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Новости", ((TextView) current.findViewById(R.id.program_title)).getText().toString());
        assertEquals(android.view.View.VISIBLE, current.findViewById(R.id.program_progress).getVisibility());
        assertEquals(android.view.View.GONE,
                today.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.program_progress).getVisibility());
        // The screen's refresh thread ends with the screen.
        scheduleScreen.pause().stop().destroy();
        // After destroy, no pool- thread that was absent from the earlier snapshot may still be
        // alive.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)));

        // Channel Two has no guide data. Its schedule must show the message panel with the
        // schedule_title text and no message_buttons view.
        recyclerOf(activity, pager).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.info).performClick();
        ScheduleActivity none = org.robolectric.Robolectric.buildActivity(ScheduleActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView message = none.findViewById(R.id.message_text);
        waitFor(() -> none.findViewById(R.id.message_panel).getVisibility() == android.view.View.VISIBLE);
        assertEquals(none.getString(R.string.schedule_title), message.getText().toString());
        assertNull(none.findViewById(R.id.message_buttons));
    }

    /**
     * Picks the pager child whose left edge equals the pager's scroll offset, which is the page on
     * screen, and falls back to the first child. The page view itself must be a RecyclerView.
     */
    static RecyclerView dayRecycler(ScheduleActivity activity, ViewPager pager) {
        android.view.View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        return (RecyclerView) page;
    }

    /**
     * Returns "-" while the recycler is missing or has fewer than two rows, "" when the row's
     * subtitle is not visible, and otherwise the subtitle text.
     */
    static String subtitle(ChannelsActivity activity, ViewPager pager, int position) {
        RecyclerView recycler = recyclerOf(activity, pager);
        if (recycler == null || recycler.getAdapter().getItemCount() < 2) {
            return "-";
        }
        recycler.measure(0, 0);
        recycler.layout(0, 0, 800, 1600);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        TextView subtitle = holder.itemView.findViewById(R.id.subtitle);
        return subtitle.getVisibility() == android.view.View.VISIBLE ? subtitle.getText().toString() : "";
    }
}
