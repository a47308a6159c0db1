/*
 * Queued task that forwards one event, with value always 0, to whichever sink the tracker holds
 * when the task runs on the worker thread.
 */
package zak.iptv.playlist.common.analytics;

final class SendEventTask implements Runnable {

    final Tracker tracker;
    private final String category;
    private final String action;
    private final String label;
    private final int value;

    SendEventTask(Tracker tracker, String category, String action, String label) {
        this.tracker = tracker;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = 0;
    }

    @Override
    public final void run() {
        tracker.sink.sendEvent(category, action, label, value);
    }
}
