/*
 * Robolectric tests that serve a generated zip of per-channel .pdt and .ndx files from a local
 * HTTP server, import it with TvgLoader and check the stored programmes through the programs
 * content provider, EpgManager and ProgramCursor. setUp fixes the default time zone before
 * building the archive, because entry turns each UTC time into local wall-clock time with that
 * zone, and it creates the app's providers so ContentResolver calls reach them. tearDown stops the
 * server and restores the zone. The handler counts requests and always sends the same
 * Last-Modified, which the unchanged-source test relies on.
 */
package ru.bellevio.android.tvg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.bellevio.android.tvg.provider.ProgramsContract;
import ru.bellevio.core.schedule.index.TvgIndex;
import ru.bellevio.core.schedule.index.TvgIndexBuilder;
import ru.bellevio.core.text.Encodings;
import ru.bellevio.lib.epg.EpgProgram;
import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.playlist.parser.ParsedEntry;

@RunWith(RobolectricTestRunner.class)
public class TvgLoaderTest {
    private static final long HOUR = 3600000L;
    /** 2026-03-10 00:00 in Moscow (UTC+3), in UTC ms. */
    private static final long DAY = 1773090000000L;

    private TimeZone savedZone;
    private HttpServer server;
    /**
     * Incremented by the server handler on every request to /guide.zip; the unchanged-source test
     * reads it to show a second load still fetches.
     */
    private int requests;

    @Before
    public void setUp() throws Exception {
        savedZone = TimeZone.getDefault();
        // DAY is midnight in this zone, so the hour offsets in channel() read as local clock times
        // only while this default is in force.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        zak.iptv.playlist.AppHost.createProviders();
        final byte[] archive = jtvArchive();
        // Port 0 lets the system pick a free port; url() reads the chosen one back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/guide.zip", exchange -> {
            requests++;
            // A fixed Last-Modified on every response, so a second load of the same URL meets a
            // source whose date has not moved.
            exchange.getResponseHeaders().add("Last-Modified", "Tue, 10 Mar 2026 10:00:00 GMT");
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(archive);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        TimeZone.setDefault(savedZone);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/guide.zip";
    }

    /** Channel "one": 20:00, 23:00, 05:00 next day, end 07:00; channel "two" at 20:00, 21:00, 22:00. */
    private static byte[] jtvArchive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip's entry names are written with Encodings.DEFAULT.
        ZipOutputStream zip = new ZipOutputStream(bytes, Encodings.DEFAULT);
        channel(zip, "one", new long[] {20, 23, 29, 31}, new String[] {"Новости", "Фильм", "News", "End"}, "UTF-8");
        // Channel "two" encodes its titles as windows-1251, so it checks that single-byte Cyrillic
        // titles decode to the same strings.
        channel(zip, "two", new long[] {20, 21, 22, 23}, new String[] {"Спорт", "Погода", "Кино", "End"}, "windows-1251");
        zip.close();
        return bytes.toByteArray();
    }

    private static void channel(ZipOutputStream zip, String id, long[] hours, String[] titles, String charset)
            throws Exception {
        long[] times = new long[hours.length];
        for (int i = 0; i < hours.length; i++) {
            // Hours count from DAY, so 29 is 05:00 on the following day and 31 is 07:00.
            times[i] = DAY + hours[i] * HOUR;
        }
        entry(zip, id, times, titles, charset);
    }

    /** Writes one channel's .pdt and .ndx entries; times are UTC ms, stored as local wall-clock time. */
    public static void entry(ZipOutputStream zip, String id, long[] times, String[] titles, String charset)
            throws Exception {
        ByteArrayOutputStream pdt = new ByteArrayOutputStream();
        pdt.write("JTV 3.x TV Program Data\n\n\n".getBytes("US-ASCII"));
        ByteArrayOutputStream ndx = new ByteArrayOutputStream();
        short16(ndx, times.length);
        for (int i = 0; i < times.length; i++) {
            // The zone offset is added to shift the UTC instant to local wall-clock time before
            // encoding it.
            long localMs = times[i] + TimeZone.getDefault().getOffset(times[i]);
            // Adds a fixed epoch offset in milliseconds, then multiplies by 10000 to count
            // 100-nanosecond ticks.
            long fileTime = (localMs + 11644473600000L) * 10000L;
            // Each .ndx record is 12 bytes: two zero bytes, the 64-bit time as low then high
            // 32-bit half, and a 16-bit offset into the .pdt data.
            short16(ndx, 0);
            int32(ndx, (int) fileTime);
            int32(ndx, (int) (fileTime >>> 32));
            // The offset is taken before the title is written, so it points at the title's length
            // prefix; the first one is 26, the length of the header text.
            short16(ndx, pdt.size());
            byte[] title = titles[i].getBytes(Charset.forName(charset));
            // Each title is stored as a 16-bit little-endian byte length followed by its bytes in
            // the given charset.
            short16(pdt, title.length);
            pdt.write(title);
        }
        zip.putNextEntry(new ZipEntry(id + ".pdt"));
        zip.write(pdt.toByteArray());
        zip.putNextEntry(new ZipEntry(id + ".ndx"));
        zip.write(ndx.toByteArray());
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        // Writes the low 16 bits of v in little-endian order; higher bits are dropped.
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        // A 32-bit value is written as its low 16-bit half, then its high half, which makes it
        // little-endian as a whole.
        short16(out, v & 0xFFFF);
        short16(out, (v >>> 16) & 0xFFFF);
    }

    private static PlaylistEntry channel(String tvgId, String tvgName) {
        // Builds a playlist entry with the given tvg-id and name, and uses the name for the
        // display name and the stream path.
        return new ParsedEntry(1, tvgName, null, null, tvgId, tvgName, 0, "http://stream/" + tvgName, false);
    }

    private int programCount(Context context) {
        // Counts every row the programs URI returns; the cursor is closed by try-with-resources.
        try (Cursor c = context.getContentResolver().query(ProgramsContract.getProgramsUri(), null, null, null, null)) {
            return c.getCount();
        }
    }

    private void load(Context context, String url) {
        // The default index holds a name "One" and an id "x"; the name matches the archive's
        // channel "one", so only its three programmes are imported.
        load(context, url, new TvgIndexBuilder().add(null, "One").add("x", null).build());
    }

    private void load(Context context, String url, TvgIndex index) {
        // The URL is registered as a source with EpgManager before the loader runs, and the
        // manager is reset after it.
        EpgManager.getInstance(context).setSources(new String[] {url});
        new TvgLoader(context, index).loadSources(new String[] {url});
        EpgManager.getInstance(context).reset();
    }

    /** Loads as {@link #load(Context, String)} does and counts the invalidations it fires. */
    private int loadCountingInvalidations(Context context, String url) {
        List<String> notified = new ArrayList<>();
        InvalidationListener listener = () -> notified.add("invalidated");
        // The listener is removed in finally, so a failing load cannot leave it registered for
        // later tests.
        CacheNotifier.addListener(listener);
        try {
            load(context, url);
        } finally {
            CacheNotifier.removeListener(listener);
        }
        return notified.size();
    }

    @Test
    public void importsPlaylistChannelAndReadsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        // What an observer of the programs sees at each change it is told of.
        List<Integer> seen = new ArrayList<>();
        context.getContentResolver().registerContentObserver(ProgramsContract.getProgramsUri(), false,
                new android.database.ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        seen.add(programCount(context));
                    }
                });
        // A first import fires exactly one invalidation, and the last change the observer was told
        // of already saw all three rows.
        assertEquals(1, loadCountingInvalidations(context, url()));
        // Four times for channel "one" give three programmes: the last time only closes "News" at
        // 07:00.
        assertEquals(3, programCount(context));
        assertEquals(Integer.valueOf(3), seen.get(seen.size() - 1));

        EpgManager manager = EpgManager.getInstance(context);
        PlaylistEntry one = channel(null, "ONE");
        // The index name "One" matches the entry named "ONE".
        Long id = manager.findChannelId(one);
        assertNotNull(id);

        // 00:00 local falls inside "Фильм", which runs 23:00 to 05:00.
        long now = DAY + 24 * HOUR; // 00:00 local, during "Фильм" (23:00 - 05:00)
        Collection<EpgProgram> programs = manager.getPrograms(Collections.singleton(one), now);
        assertEquals(1, programs.size());
        EpgProgram current = programs.iterator().next();
        assertEquals("Фильм", current.getTitle().toString());
        assertEquals(one, current.getChannel());
        // One hour of the six-hour programme, in thousandths rounded down, is 166.
        assertEquals(166, current.getProgress(now));

        // With a shift of 2, the lookup at 00:00 lands on "Новости" (20:00 to 23:00), as a lookup
        // at 22:00 would.
        PlaylistEntry shifted = new ParsedEntry(2, "One", null, null, null, "One", 2, "http://s/2", false);
        assertEquals("Новости", manager.getPrograms(Collections.singleton(shifted), now).iterator().next().getTitle().toString());

        try (Cursor cursor = context.getContentResolver().query(ProgramsContract.getProgramsUri(), null,
                "channel_id=?", new String[] {id.toString()}, "start_time")) {
            ProgramCursor schedule = new ProgramCursor();
            schedule.setCursor(cursor);
            assertEquals(3, schedule.getCount());
            // Rows sorted by start_time: 20:00, 23:00 and 05:00 next day; the schedule counts two
            // days, puts now in day 0, and starts day 1 at row 2, "News".
            assertEquals(2, schedule.getDayCount());
            assertEquals(0, schedule.getDayIndex(now));
            assertEquals(2, schedule.findDayPosition(1));
            // findIndex searches rows 0 up to the count for the programme running at now.
            schedule.moveToPosition(schedule.findIndex(now, 0, schedule.getCount()));
            assertEquals("Фильм", schedule.getTitle());
            schedule.moveToPosition(2);
            assertEquals("News", schedule.getTitle());
            assertEquals(DAY + 29 * HOUR, schedule.getStartTime());
        }
    }

    @Test
    public void cyrillicSingleByteTitlesAndUnknownChannels() {
        Context context = RuntimeEnvironment.getApplication();
        // The index here holds only the id "TWO", which matches channel "two" of the archive.
        load(context, url(), new TvgIndexBuilder().add("TWO", null).build());
        EpgManager manager = EpgManager.getInstance(context);
        PlaylistEntry two = channel("two", "Two");
        // 21:30 local falls in "Погода" (21:00 to 22:00); the assertion below holds only if the
        // windows-1251 title was decoded correctly.
        EpgProgram current = manager.getPrograms(Collections.singleton(two), DAY + 21 * HOUR + HOUR / 2).iterator().next();
        assertEquals("Погода", current.getTitle().toString());
        // A tvg-id not in the index has no channel id.
        assertNull(manager.findChannelId(channel("three", "Three")));
    }

    @Test
    public void unchangedSourceImportsNothingAndUnreachableLeavesDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        load(context, url());
        assertEquals(3, programCount(context));
        // a programme of the import, removed behind the importer's back: a second import would restore it
        context.getContentResolver().delete(ProgramsContract.getProgramsUri(), "title=?", new String[] {"News"});

        // The server is still asked (two requests in all), but an unchanged source fires no
        // invalidation and leaves the deleted row missing.
        assertEquals(0, loadCountingInvalidations(context, url()));
        assertEquals(2, requests);
        assertEquals(2, programCount(context));

        // With the server stopped, this load cannot reach the source, and the two remaining rows
        // stay as they were.
        server.stop(0);
        new TvgLoader(context, new TvgIndexBuilder().add(null, "one").build()).loadSources(new String[] {url()});
        assertEquals(2, programCount(context));
    }
}
