/*
 * Builds the content uri of the sources table from the base uri cached in ProviderUri.uri.
 */
package ru.bellevio.android.tvg.provider;

import android.net.Uri;

public final class SourcesUri implements SourcesColumns {
    public static Uri getSourcesUri() {
        if (ProviderUri.uri == null) {
            ProviderUri.uri = Uri.parse("content://" + TvgProvider.getAuthority());
        }

        return ProviderUri.uri.buildUpon().appendPath(TvgDatabaseHelper.Tables.SOURCES).build();
    }
}
