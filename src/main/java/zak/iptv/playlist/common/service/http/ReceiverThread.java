/*
 * Runs alongside MulticastEntity.writeTo, receiving datagrams from the entity's socket and
 * queueing a copy of each for the writer. It stops when the socket is closed or a receive or queue
 * call throws.
 */
package zak.iptv.playlist.common.service.http;

import java.net.DatagramPacket;

import zak.iptv.playlist.common.permission.Logger;

final class ReceiverThread extends Thread {
    final MulticastEntity entity;

    ReceiverThread(MulticastEntity entity) {
        super("Receiver thread for " + Thread.currentThread().getName());
        this.entity = entity;
    }

    @Override
    public final void run() {
        Logger.debug(MulticastEntity.TAG, "Receiver thread started");
        byte[] buffer = null;
        try {
            buffer = new byte[8192];
            DatagramPacket dgram = new DatagramPacket(buffer, buffer.length);
            while (!entity.socket.isClosed()) {
                entity.socket.receive(dgram);
                // A copy is needed because the next receive reuses the same buffer; each queued
                // array holds exactly one datagram's bytes.
                byte[] b = new byte[dgram.getLength()];
                System.arraycopy(buffer, dgram.getOffset(), b, 0, b.length);
                entity.queue.put(b);
            }
        } catch (Exception e) {
            Logger.debug(MulticastEntity.TAG, "Can't receive data", e);
        }
        Logger.debug(MulticastEntity.TAG, "Receiver thread finished");
    }
}
