package ru.bellevio.android.tvg.provider;

import android.provider.BaseColumns;

/**
 * Columns belonging to table with programs data.
 */
interface ProgramsColumns extends BaseColumns {
}
