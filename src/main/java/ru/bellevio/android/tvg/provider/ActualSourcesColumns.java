package ru.bellevio.android.tvg.provider;

import android.provider.BaseColumns;

/**
 * Columns of the actual_sources table.
 */
interface ActualSourcesColumns extends BaseColumns {
}
