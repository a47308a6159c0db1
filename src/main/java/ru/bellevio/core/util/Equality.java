/*
 * Null-aware equality: two nulls are equal, and null never equals a non-null value.
 */
package ru.bellevio.core.util;

public final class Equality {

    private Equality() {
    }

    public static boolean equal(final Object a, final Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
