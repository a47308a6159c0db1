/*
 * Holds one process-wide loader for the current playlist request, with its playlist loader, the
 * EPG loader made after channels arrive, and two listener lists. getInstance builds it on first
 * use and registers the TVG sources observer once. A request that differs by equals replaces the
 * instance but keeps the same listener lists. load starts the playlist loader, whose outcomes
 * ResultForwarder passes on to listeners; refresh reloads EPG, or only notifies callbacks when no
 * EPG loader exists.
 */
package zak.iptv.playlist.common.loader;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import ru.bellevio.core.util.Equality;
import zak.iptv.playlist.common.permission.LogcatLogger;
import zak.iptv.playlist.common.provider.TvgSourcesContract;

/**
 * Loads playlist channels and stores them through the content provider
 */
public final class DataLoader {
    private final PlaylistRequest request;
    final Context context;
    /**
     * Receive channel results and errors through ResultForwarder; the same list object passes to
     * each replacement instance.
     */
    final ArrayList<DataListener> listeners;
    /**
     * Receive EPG callbacks; EpgLoader keeps this list itself rather than a copy, so listeners
     * added later are reached too.
     */
    final ArrayList<DataListener> callbacks;

    private final LoadListener listener = new ResultForwarder(this);

    private final PlaylistLoader loader;
    /**
     * Package-visible so ResultForwarder can create it on a channel result and ChannelsObserver
     * can drop it when TVG sources change.
     */
    EpgLoader epgLoader;

    private static DataLoader instance = null;

    private static ChannelsObserver observer = new ChannelsObserver();

    private DataLoader(final Context context, final PlaylistRequest request, ArrayList<DataListener> listeners, ArrayList<DataListener> callbacks) {
        LogcatLogger.install();

        this.context = context.getApplicationContext();
        this.request = request;
        this.loader = PlaylistLoader.create(context, listener, request);
        this.listeners = listeners;
        this.callbacks = callbacks;
    }

    private DataLoader(final Context context, final PlaylistRequest request) {
        this(context, request, new ArrayList<DataListener>(), new ArrayList<DataListener>());
    }

    public static DataLoader reset() {
        if (instance == null) {
            throw new IllegalStateException("Attempt to reset not initialized DataLoader");
        }

        // Same request and listeners, but a fresh PlaylistLoader and no EPG loader.
        instance = new DataLoader(instance.context, instance.request, instance.listeners, instance.callbacks);
        return instance;
    }

    public static DataLoader getInstance(final Activity activity, final PlaylistRequest request) {
        if (instance == null) {
            instance = new DataLoader(activity, request);
            activity.getContentResolver().registerContentObserver(TvgSourcesContract.getContentUri(), true, observer);
        } else if (!Equality.equal(request, instance.request)) {
            instance = new DataLoader(activity, request, instance.listeners, instance.callbacks);
        }
        return instance;
    }

    public static DataLoader peek() {
        return instance;
    }

    public final void addListener(final DataListener loadListener) {
        if (!listeners.contains(loadListener)) {
            listeners.add(loadListener);
        }
        if (!callbacks.contains(loadListener)) {
            callbacks.add(loadListener);
        }
    }

    public final void removeListener(final DataListener loadListener) {
        listeners.remove(loadListener);
        callbacks.remove(loadListener);
    }

    public final void load() {
        loader.startLoading();
    }

    /**
     * With no EPG loader, callbacks are told to re-read data instead.
     */
    public final void refresh() {
        if (epgLoader != null) {
            epgLoader.startLoading();
        } else {
            for (LoadCallback dataListener : callbacks) {
                dataListener.onDataChanged();
            }
        }
    }
}
