/*
 * Null-aware string checks, plus helpers that normalize names and combine string arrays without
 * duplicates.
 */
package ru.bellevio.core.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public final class StringUtils {

    /**
     * Passed to toArray: an empty result returns this shared array, and a longer one gets a new
     * array of the right size.
     */
    public static final String[] EMPTY = new String[0];

    private StringUtils() {
    }

    public static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    public static String emptyToNull(final String s) {
        return isEmpty(s) ? null : s;
    }

    public static boolean startsWith(final String s, final String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /**
     * Lower case, with each run of white space made one space.
     */
    public static String normalize(final String s) {
        // Does not trim: "  A\tB " gives " a b ".
        return s.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }

    /**
     * The values in their first order, each once.
     */
    public static String[] distinct(final String[] values) {
        // LinkedHashSet keeps the first occurrence of each value: {a, b, a} gives {a, b}.
        return new LinkedHashSet<String>(java.util.Arrays.asList(values)).toArray(EMPTY);
    }

    /**
     * The values of a, then those of b that a does not hold.
     */
    public static String[] merge(final String[] a, final String[] b) {
        final List<String> result = new ArrayList<String>(java.util.Arrays.asList(a));
        for (final String s : b) {
            // contains scans the list built so far, so repeats inside b are dropped too, while
            // repeats already in a stay.
            if (!result.contains(s)) {
                result.add(s);
            }
        }
        return result.toArray(EMPTY);
    }
}
