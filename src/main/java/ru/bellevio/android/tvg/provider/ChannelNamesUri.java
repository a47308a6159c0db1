/*
 * Builds the content uri for the channel_names table, reusing the base uri that ProviderUri.uri
 * caches for every table uri class.
 */
package ru.bellevio.android.tvg.provider;

import android.net.Uri;

public final class ChannelNamesUri implements ChannelNamesColumns {
    public static Uri getChannelNamesUri() {
        if (ProviderUri.uri == null) {
            ProviderUri.uri = Uri.parse("content://" + TvgProvider.getAuthority());
        }

        return ProviderUri.uri.buildUpon().appendPath(TvgDatabaseHelper.Tables.CHANNEL_NAMES).build();
    }
}
