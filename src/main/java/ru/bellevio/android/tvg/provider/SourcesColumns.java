package ru.bellevio.android.tvg.provider;

import android.provider.BaseColumns;

/**
 * Columns of the sources table.
 */
interface SourcesColumns extends BaseColumns {
}
