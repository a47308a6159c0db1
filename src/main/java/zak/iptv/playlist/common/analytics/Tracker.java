/*
 * Process-wide analytics front end: each report is wrapped in a Runnable and added to a queue,
 * which one TrackerThread drains in order into the current sink. Until initialize sets a sink,
 * reports go to NoOpTracker.
 */
package zak.iptv.playlist.common.analytics;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public final class Tracker {

    private static Tracker instance;
    /**
     * Tasks read this field when they run, so a sink set later also receives tasks that were
     * queued earlier but not yet run.
     */
    TrackerSink sink;
    Context appContext;
    private TrackerThread worker;
    final LinkedBlockingQueue<Runnable> queue;
    private Object lock;

    private Tracker() {
        sink = NoOpTracker.INSTANCE;
        queue = new LinkedBlockingQueue<Runnable>();
        lock = new Object();
    }

    public static Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    private void enqueue(Runnable runnable) {
        synchronized (lock) {
            queue.add(runnable);
        }
    }

    public final void initialize(Context context, TrackerSink sink) {
        if (context == null) {
            Log.e("EasyTracker", "Context cannot be null");
        }

        this.sink = sink;

        // Only the first call, while appContext is still null, starts the worker and queues the
        // first-run setup; later calls only replace the sink.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            if (worker == null) {
                worker = new TrackerThread(this);
                worker.start();
            }

            // Gather info about this install
            enqueue(new FirstRunSetupTask(this));
        }
    }

    /**
     * Reports made before initialize stay queued, because no worker drains the queue until
     * initialize starts one.
     */
    public final void trackScreen(String screenName) {
        enqueue(new SendScreenTask(this, screenName));
    }

    public final void trackEvent(String category, String action, String label) {
        enqueue(new SendEventTask(this, category, action, label));
    }
}
