/*
 * Response body that relays a UDP multicast group to the HTTP client. writeTo() takes the Wi-Fi
 * multicast lock, joins the group, starts a ReceiverThread that queues each datagram, and writes
 * the queued packets to the client in order. Its length is unknown, it cannot be repeated, and it
 * cannot be read as a stream. close(), which EntityClosingConnection calls after sending, leaves
 * the group, closes the socket and releases the lock.
 */
package zak.iptv.playlist.common.service.http;

import android.net.wifi.WifiManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.HttpHost;
import org.apache.http.entity.AbstractHttpEntity;

import zak.iptv.playlist.common.permission.Logger;

public class MulticastEntity extends AbstractHttpEntity implements Closeable {

    static final String TAG = MulticastEntity.class
            .getSimpleName();
    private final WifiManager.MulticastLock lock;
    private final HttpHost host;
    /**
     * Records whether this entity acquired the lock, so close() releases it at most once, and not
     * at all if writeTo never ran.
     */
    private boolean lockHeld = false;
    /**
     * The socket and the queue are package-private so the receiver thread can use them.
     */
    MulticastSocket socket = null;
    private InetAddress group = null;
    private Thread receiver = new ReceiverThread(this);
    /**
     * Holds at most 500 datagrams, and the receiver blocks while it is full, so a slow client
     * slows the receiver instead of growing memory.
     */
    final BlockingQueue queue = new ArrayBlockingQueue(500);

    public MulticastEntity(
            WifiManager.MulticastLock lock, HttpHost host) {
        super();
        this.lock = lock;
        this.host = host;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public InputStream getContent() {
        // The content is available only by writing it out, never as an InputStream.
        throw new IllegalStateException();
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        Logger.debug(TAG, "Opening multicast connection to " + host.toHostString());
        lock.acquire();
        lockHeld = true;
        socket = new MulticastSocket(host.getPort());
        group = InetAddress.getByName(host.getHostName());
        socket.joinGroup(group);

        receiver = new ReceiverThread(this);
        receiver.start();

        byte[] buffer;
        try {
            // take() blocks until a packet arrives and never returns null, so the loop ends only
            // by an exception: an interrupt, or an IOException when the write to the client fails.
            while ((buffer = (byte[]) queue.take()) != null) {
                outstream.write(buffer, 0, buffer.length);
            }
        } catch (InterruptedException e) {
            Logger.debug(TAG, "Thread interrupted", e);
        }
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public void close() throws IOException {
        Logger.debug(TAG, "Closing multicast connection to " + host.toHostString());
        // The null checks let close() run even when writeTo never opened the socket or joined the
        // group.
        if (socket != null) {
            if (group != null) {
                socket.leaveGroup(group);

            }
            socket.close();
        }
        if (lockHeld) {
            lock.release();
            lockHeld = false;
        }
    }
}
