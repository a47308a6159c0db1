/*
 * Builds the content uri for the channel_identifiers table by appending its name to the base uri
 * cached in ProviderUri.uri and built once from the provider authority.
 */
package ru.bellevio.android.tvg.provider;

import android.net.Uri;

public final class ChannelIdentifiersUri implements ChannelIdentifiersColumns {
    public static Uri getChannelIdentifiersUri() {
        if (ProviderUri.uri == null) {
            ProviderUri.uri = Uri.parse("content://" + TvgProvider.getAuthority());
        }

        return ProviderUri.uri.buildUpon().appendPath(TvgDatabaseHelper.Tables.CHANNEL_IDENTIFIERS).build();
    }
}
