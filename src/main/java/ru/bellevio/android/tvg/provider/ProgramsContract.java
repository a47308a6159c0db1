/*
 * Gives the content uri of the programs table and converts lists to and from a single text value
 * for columns such as categories. join and split are inverses: join glues the elements with the
 * separator "_,_" and split cuts on it.
 */
package ru.bellevio.android.tvg.provider;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.bellevio.core.util.StringUtils;

public final class ProgramsContract implements ProgramsColumns {
    public static Uri getProgramsUri() {
        if (ProviderUri.uri == null) {
            ProviderUri.uri = Uri.parse("content://" + TvgProvider.getAuthority());
        }

        return ProviderUri.uri.buildUpon().appendPath(TvgDatabaseHelper.Tables.PROGRAMS).build();
    }

    /**
     * Joins the list elements into one string for storing it in sqlite.
     */
    public static String join(final List list) {
        // Both a null and an empty list give null, so the column is stored as SQL NULL rather than
        // as an empty string.
        if (list == null || list.isEmpty()) {
            return null;
        }

        final int nElements = list.size();

        StringBuilder result = new StringBuilder();
        result.append(list.get(0));

        // The separator goes only between elements, so ["news", "sport"] becomes "news_,_sport".
        for (int idx = 1; idx < nElements; idx++) {
            result.append("_,_").append(list.get(idx));
        }

        return result.toString();
    }

    /**
     * Splits a string made by {@link #join(List)} back into its elements.
     * @see #join(List)
     */
    public static List split(final String joined) {
        // A null or empty string gives an immutable empty list, which mirrors join returning null
        // for an empty list.
        if (StringUtils.isEmpty(joined)) {
            return Collections.emptyList();
        }

        // Arrays.asList wraps the split array, so the returned list is fixed-size and cannot be
        // added to or removed from.
        String[] split = joined.split("_,_");
        return Arrays.asList(split);
    }
}
