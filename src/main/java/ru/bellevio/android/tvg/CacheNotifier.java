/*
 * Keeps one process-wide set of invalidation listeners and calls each after an import changes the
 * stored guide. TvgLoader.loadSources triggers this once, after all its sources, if any source row
 * changed.
 */
package ru.bellevio.android.tvg;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners that an import has changed the TV guide.
 */
public final class CacheNotifier {
    private static final CopyOnWriteArrayList<InvalidationListener> listeners =
            new CopyOnWriteArrayList<InvalidationListener>();

    private CacheNotifier() {
    }

    public static void addListener(final InvalidationListener listener) {
        // addIfAbsent keeps one entry per listener, so registering twice still gives one call per
        // change.
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(final InvalidationListener listener) {
        listeners.remove(listener);
    }

    static void notifyInvalidated() {
        for (final InvalidationListener listener : listeners) {
            listener.invalidate();
        }
    }
}
