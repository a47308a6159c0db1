/*
 * Robolectric test that channel logos are named from an icon map and then fetched. Setup writes a
 * gzipped, Java-serialised map of two name keys to logo names and makes a small green PNG. One
 * handler serves both: a plain HTTP server on port 80 and a TLS server on port 443. A key pair
 * made with keytool serves as both the TLS key and the trusted certificate; it is installed as the
 * default HttpsURLConnection socket factory and the previous factory is restored in stopServer.
 * The test opens a playlist file, then checks the logo column in the channels provider and the
 * request paths recorded by the handler.
 */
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

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zak.iptv.playlist.common.provider.ChannelsContract;

/**
 * The icon map and icons come from the host the app names, which the test hosts file points at
 * this machine: the map over TLS on port 443, with a certificate made here for that host, and the
 * icons on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class IconsTest {
    private HttpServer server;
    private HttpsServer mapServer;
    private SSLSocketFactory savedFactory;
    /**
     * Request paths in arrival order. The list is copy-on-write because server threads add to it
     * while the test thread reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void serveIcons() throws Exception {
        ByteArrayOutputStream map = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(map))) {
            // The count of pairs comes first, then each key and value object in turn. The test
            // expects First  News to be found through firstnews and Sport One HD through sportone.
            out.writeInt(2);
            out.writeObject("firstnews");
            out.writeObject("first");
            out.writeObject("sportone");
            out.writeObject("sport");
        }
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An opaque green 8x8 bitmap, compressed to PNG below as the body of every icon response.
        icon.eraseColor(0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpHandler handler = exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // The map is served over TLS only, the icons over plain HTTP only.
            boolean served = path.endsWith("map.gz") == exchange instanceof HttpsExchange;
            byte[] body = path.endsWith("map.gz") ? map.toByteArray() : png.toByteArray();
            // Unserved requests get a 404, and length -1 tells the server that no body follows.
            exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
            if (served) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        };
        // The fixed ports 80 and 443 are the default ports for the named host. Binding them fails
        // if they are taken or restricted on the machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/channels/android/", handler);
        server.start();

        File keys = new File(System.getProperty("java.io.tmpdir"), "icon-host-" + System.nanoTime() + ".p12");
        // keytool writes a two-day RSA key pair into a temporary PKCS12 file. Its subject and DNS
        // alternative name match the icon host, so hostname checks on the map connection can pass.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "icons", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=channel-icons.example",
                "-ext", "SAN=dns:channel-icons.example", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", "secret").inheritIO().start();
        // A non-zero keytool exit stops the setup here, before an empty keystore is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        keys.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store is used as the trust store, so this context trusts the certificate just
        // made.
        trustManagers.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        mapServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        mapServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mapServer.createContext("/channels/android/", handler);
        mapServer.start();
        // The previous default factory is kept so stopServer can put it back for other tests.
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("check_wifi_state", false).putInt("channels_view_mode", 1).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
        mapServer.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
    }

    /**
     * Returns "-" when no channel has the name, and the stored logo otherwise. That value is null
     * for a channel the map does not name, which is what Unknown expects.
     */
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
        // The wait ends once the map has been applied to First  News. The other two logos are then
        // read directly.
        waitFor(() -> "first".equals(logo("First  News")));
        assertEquals("sport", logo("Sport One HD"));
        assertEquals(null, logo("Unknown"));
        // The map must be the first request, made before any icon fetch.
        assertEquals("/channels/android/map.gz", requests.get(0));
        waitFor(() -> requests.stream().anyMatch(p -> p.endsWith("/first.png")));
        // The fetched map must be kept in the cache directory under the file name map.
        assertTrue(new File(activity.getCacheDir(), "map").exists());
    }
}
