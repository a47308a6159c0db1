/*
 * Queued task that reports one screen name to the tracker's sink as it stands when the worker
 * thread runs it.
 */
package zak.iptv.playlist.common.analytics;

final class SendScreenTask implements Runnable {

    final Tracker tracker;
    private final String screenName;

    SendScreenTask(Tracker tracker, String screenName) {
        this.tracker = tracker;
        this.screenName = screenName;
    }

    @Override
    public final void run() {
        tracker.sink.sendScreen(screenName);
    }
}
