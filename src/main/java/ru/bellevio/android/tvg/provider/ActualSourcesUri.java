/*
 * Builds the content uri for the actual_sources table, caching the base uri shared with the other
 * table uri classes in ProviderUri.uri.
 */
package ru.bellevio.android.tvg.provider;

import android.net.Uri;

public final class ActualSourcesUri implements ActualSourcesColumns {
    public static Uri getActualSourcesUri() {
        if (ProviderUri.uri == null) {
            ProviderUri.uri = Uri.parse("content://" + TvgProvider.getAuthority());
        }

        return ProviderUri.uri.buildUpon().appendPath(TvgDatabaseHelper.Tables.ACTUAL_SOURCES).build();
    }
}
