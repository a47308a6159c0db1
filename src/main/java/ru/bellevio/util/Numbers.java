/*
 * Lenient integer parsing that returns a default instead of throwing.
 */
package ru.bellevio.util;

public final class Numbers {

    private Numbers() {
    }

    /**
     * The integer in s, or def when s is null or no integer.
     */
    public static int parseInt(final String s, final int def) {
        if (s == null) return def;
        try {
            // Input is trimmed first, so " 42 " gives 42. "4.2" or a value out of int range gives
            // def.
            return Integer.parseInt(s.trim());
        } catch (final NumberFormatException e) {
            return def;
        }
    }
}
