package ru.bellevio.android.tvg.provider;

import android.provider.BaseColumns;

/**
 * Columns of the channel_names table, which maps channel names to channel ids.
 */
interface ChannelNamesColumns extends BaseColumns {
}
