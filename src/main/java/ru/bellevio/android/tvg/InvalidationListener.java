package ru.bellevio.android.tvg;

/**
 * Told when the stored TV guide has changed.
 */
public interface InvalidationListener {
    void invalidate();
}
