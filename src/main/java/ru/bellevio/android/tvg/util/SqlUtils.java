package ru.bellevio.android.tvg.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Utility class for working with sql.
 */
public final class SqlUtils {

    /**
     * Returns len placeholders joined by commas, e.g. 3 gives "?,?,?". A len of 0 gives an empty
     * string.
     */
    public static String makePlaceholders(int len) {
        if (len == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder("?");

            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }

            return sb.toString();
        }
    }

    /**
     * Perform update operation for uri where columnName IN (ids).
     * @param resolver content resolver.
     * @param uri uri from table to update.
     * @param values modified values.
     * @param columnName column name in where clause.
     * @param ids ids for update.
     */
    public static void updateWhereIn(
            final ContentResolver resolver,
            final Uri uri,
            final ContentValues values,
            final String columnName,
            final long[] ids) {
        // Do small portion updates.
        // Each batch keeps the bound ids and values within 999 variables.
        for (int start = 0; start < ids.length; ) {
            // The values also use bound variables, so each batch gets at most 999 minus their
            // count. For example, 3 values allow up to 996 ids per update. An empty ids array
            // makes no update call.
            int nIds = Math.min(ids.length - start, 999 - values.size());

            String[] args = new String[nIds];

            for (int idx = 0; idx < nIds; idx++) {
                args[idx] = String.valueOf(ids[start + idx]);
            }

            resolver.update(uri, values, columnName + " IN (" + makePlaceholders(nIds) + ")", args);

            start += nIds;
        }
    }
}
