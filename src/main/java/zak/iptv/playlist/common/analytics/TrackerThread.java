/*
 * Worker loop that takes queued tasks one at a time, blocking while the queue is empty. A task
 * that throws is logged and skipped, and an interruption is only logged, so the loop never ends.
 */
package zak.iptv.playlist.common.analytics;

import android.util.Log;

final class TrackerThread extends Thread {
    final Tracker tracker;

    TrackerThread(Tracker tracker) {
        super("TrackerThread");
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        do {
            try {
                tracker.queue.take().run();
            } catch (InterruptedException e) {
                Log.i("EasyTracker", e.toString());
            } catch (Throwable e) {
                Log.w("EasyTracker", "Exception in Google Analytics", e);
            }
        } while (true);
    }
}
