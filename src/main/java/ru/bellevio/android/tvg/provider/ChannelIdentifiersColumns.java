package ru.bellevio.android.tvg.provider;

import android.provider.BaseColumns;

/**
 * Columns of the channel_identifiers table, which links channels to their source.
 */
interface ChannelIdentifiersColumns extends BaseColumns {
}
