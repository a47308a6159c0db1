package ru.bellevio.android.tvg.provider;

import android.net.Uri;

/**
 * Holds the base content uri shared by all *Uri classes. It is built lazily from the provider
 * authority.
 */
public final class ProviderUri {
    /** Cached base content uri. */
    static Uri uri = null;
}
