/*
 * Tests for `HttpServerService` as a local relay. An embedded JDK `HttpServer` on loopback acts as
 * the origin, with a plain body, a relative redirect and a redirect to https. Setup starts the
 * service with a UDP multicast data URI and captures the intent `ServiceNotifier` reports on
 * start. Its "port" extra is the relay's port, and `local()` and `origin()` build URLs from it.
 * The tests cover HTTP relaying and Location rewriting, redirects for stored channels under
 * /content, and HTTP streaming of multicast datagrams.
 */
package zak.iptv.playlist.common.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import zak.iptv.playlist.AppHost;
import zak.iptv.playlist.common.provider.ChannelsContract;

@RunWith(RobolectricTestRunner.class)
public class HttpServerServiceTest {
    /**
     * Port 0 lets the system choose a free loopback port, read back through `getAddress()`.
     */
    private HttpServer origin;
    private ServiceController<HttpServerService> service;
    /**
     * Set by the listener while `startCommand` runs; every helper that builds a relay URL reads
     * it.
     */
    private Intent announced;

    @Before
    public void startService() throws Exception {
        AppHost.newProcess();
        AppHost.createProviders();
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/hello", exchange -> {
            byte[] body = "hello body".getBytes("UTF-8");
            // The exact content length lets the relay and the client stop after the 10-byte body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        origin.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/hello");
            // -1 tells `HttpExchange` that the response has no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        origin.createContext("/secure", exchange -> {
            // An absolute https target, which the relay must pass through unchanged.
            exchange.getResponseHeaders().add("Location", "https://127.0.0.1:1/hello");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        origin.start();
        ServiceNotifier.Listener listener = new ServiceNotifier.Listener() {
            @Override
            public void onStarted(Intent intent) {
                announced = intent;
            }

            @Override
            public void onStopped() {
            }
        };
        // The listener is registered only around `startCommand` and removed right after. The
        // announcement must therefore arrive during that call, or `announced` stays null.
        ServiceNotifier.addListener(listener);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HttpServerService.class)
                .setData(Uri.parse("udp://239.255.42.42:5004"));
        service = Robolectric.buildService(HttpServerService.class, start).create().startCommand(0, 1);
        ServiceNotifier.removeListener(listener);
    }

    @After
    public void stopService() {
        service.destroy();
        // Delay 0 stops the origin at once, freeing its port before the next test.
        origin.stop(0);
    }

    private String local(String path) {
        return "http://127.0.0.1:" + announced.getIntExtra("port", -1) + path;
    }

    private String origin(String path) {
        return "127.0.0.1:" + origin.getAddress().getPort() + path;
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so 3xx codes and Location headers can be asserted. The read
        // timeout makes a stalled stream fail the test instead of hanging it.
        connection.setInstanceFollowRedirects(false);
        connection.setReadTimeout(10000);
        return connection;
    }

    /**
     * Reads at most `limit` bytes, or fewer at end of stream. Each read is capped to the remaining
     * room. With limit 10 and 1316 bytes available, one read returns at most 10 bytes and the loop
     * ends. This keeps an endless stream from blocking the test.
     */
    private static String read(InputStream in, int limit) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while (out.size() < limit && (n = in.read(buffer, 0, Math.min(buffer.length, limit - out.size()))) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void announcesLocalUriAndRelaysHttp() throws Exception {
        assertEquals(Uri.parse(local("/udp/239.255.42.42:5004")), announced.getData());

        HttpURLConnection relayed = get(local("/http/" + origin("/hello")));
        assertEquals(200, relayed.getResponseCode());
        assertEquals("hello body", read(relayed.getInputStream(), 10));

        HttpURLConnection redirect = get(local("/http/" + origin("/moved")));
        assertEquals(302, redirect.getResponseCode());
        // The origin's relative Location "/hello" is rewritten into a relay /http/ URL. The https
        // Location on the next line is passed unchanged.
        assertEquals(local("/http/" + origin("/hello")), redirect.getHeaderField("Location"));
        assertEquals("https://127.0.0.1:1/hello", get(local("/http/" + origin("/secure"))).getHeaderField("Location"));

        // A path outside the relay's prefixes gets 404.
        assertEquals(404, get(local("/elsewhere")).getResponseCode());
    }

    @Test
    public void redirectsStoredChannels() throws Exception {
        ContentValues channel = new ContentValues();
        channel.put("url", "http://127.0.0.1:1/live/stream.m3u8");
        channel.put("number", 1);
        channel.put("name", "One");
        channel.put("tvg_shift", 0);
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(ChannelsContract.getContentUri(), new ContentValues[] {channel});

        // The single channel inserted into the fresh provider is addressed as /content/1 and
        // answered with a 301 to its stored URL.
        HttpURLConnection stored = get(local("/content/1"));
        assertEquals(301, stored.getResponseCode());
        assertEquals("http://127.0.0.1:1/live/stream.m3u8", stored.getHeaderField("Location"));
        HttpURLConnection segment = get(local("/content/1/part5.ts"));
        // A path after the id is resolved against the directory of the stored URL:
        // live/stream.m3u8 plus part5.ts gives live/part5.ts.
        assertEquals("http://127.0.0.1:1/live/part5.ts", segment.getHeaderField("Location"));
        // An id with no stored channel gets 404.
        assertEquals(404, get(local("/content/99")).getResponseCode());
    }

    @Test
    public void streamsMulticastDatagrams() throws Exception {
        InetAddress group = InetAddress.getByName("239.255.42.42");
        byte[] payload = new byte[1316];
        java.util.Arrays.fill(payload, (byte) 'G');
        // 200 datagrams 20 ms apart keep packets arriving for about 4 s, so some reach the group
        // after the relay has joined it.
        Thread sender = new Thread(() -> {
            try (MulticastSocket socket = new MulticastSocket()) {
                for (int i = 0; i < 200; i++) {
                    socket.send(new DatagramPacket(payload, payload.length, group, 5004));
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Opening the connection object sends nothing; the request goes out at `getResponseCode`,
        // after the sender has started.
        HttpURLConnection stream = get(local("/udp/239.255.42.42:5004"));
        sender.start();
        assertEquals(200, stream.getResponseCode());
        // Only 10 bytes are read, enough to show datagram payload bytes reach the HTTP body.
        assertEquals("GGGGGGGGGG", read(stream.getInputStream(), 10));
        stream.disconnect();
        // Disconnecting first ends the response; `join` then waits for the sender to send its last
        // datagram.
        sender.join();
    }
}
