/*
 * open registers a fresh StreamOpener with ServiceNotifier before starting HttpServerService with
 * the udp uri as data, so the listener is in place when the service reports. onStarted
 * unregisters, then hands the intent's data uri to an external player, falling back to the
 * built-in player. onStopped only unregisters.
 */
package zak.iptv.playlist.common.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import zak.iptv.playlist.common.playback.UriDispatcher;
import zak.iptv.playlist.common.service.http.HttpServerService;
import zak.iptv.playlist.common.service.http.ServiceNotifier;

/**
 * Plays multicast (udp) streams through the app's local HTTP relay: starts the relay service and,
 * once it announces the local address, hands that to a player.
 */
public final class StreamOpener implements ServiceNotifier.Listener {
    private final Activity activity;

    private StreamOpener(final Activity activity) {
        this.activity = activity;
    }

    public static boolean canOpen(final Uri uri) {
        // The comparison ignores case, so "UDP" also matches; a uri with no scheme gives null, and
        // equalsIgnoreCase(null) is false.
        return "udp".equalsIgnoreCase(uri.getScheme());
    }

    public static void open(final Activity activity, final Uri uri) {
        ServiceNotifier.addListener(new StreamOpener(activity));
        activity.startService(new Intent(activity, HttpServerService.class).setData(uri));
    }

    @Override
    public void onStarted(final Intent intent) {
        // Unregistering first means each opener acts on at most one start notification.
        ServiceNotifier.removeListener(this);
        if (!ExternalPlayerLauncher.launch(activity, intent.getData(), null)) {
            UriDispatcher.INSTANCE.open(activity, intent.getData(), null);
        }
    }

    @Override
    public void onStopped() {
        ServiceNotifier.removeListener(this);
    }
}
