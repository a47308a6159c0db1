package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zak.iptv.playlist.ChannelsActivityTest.waitFor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zak.iptv.playlist.common.provider.ChannelsContract;

/**
 * The icon map and icons come from the host the app names, which the test hosts file points at
 * this machine (port 80).
 */
@RunWith(RobolectricTestRunner.class)
public class IconsTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void serveIcons() throws Exception {
        ByteArrayOutputStream map = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(map))) {
            out.writeInt(2);
            out.writeObject("firstnews");
            out.writeObject("first");
            out.writeObject("sportone");
            out.writeObject("sport");
        }
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/channels/android/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = path.endsWith("map.gz") ? map.toByteArray() : png.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("check_wifi_state", false).putInt("channels_view_mode", 1).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String logo(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ChannelsContract.getContentUri(), new String[] {"logo"}, "name=?", new String[] {name}, null)) {
            return c.moveToFirst() ? c.getString(0) : "-";
        }
    }

    @Test
    public void iconMapNamesLogosByKeyAndIconsAreFetched() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = File.createTempFile("list", ".m3u");
        Files.write(file.toPath(), ("#EXTM3U\n#EXTINF:-1,First  News\nhttp://127.0.0.1:1/1\n"
                + "#EXTINF:-1,Sport One HD\nhttp://127.0.0.1:1/2\n"
                + "#EXTINF:-1,Unknown\nhttp://127.0.0.1:1/3\n").getBytes("UTF-8"));
        ChannelsActivity activity = (ChannelsActivity) AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        waitFor(() -> "first".equals(logo("First  News")));
        assertEquals("sport", logo("Sport One HD"));
        assertEquals(null, logo("Unknown"));
        assertEquals("/channels/android/map.gz", requests.get(0));
        waitFor(() -> requests.stream().anyMatch(p -> p.endsWith("/first.png")));
        assertTrue(new File(activity.getCacheDir(), "map").exists());
    }
}
