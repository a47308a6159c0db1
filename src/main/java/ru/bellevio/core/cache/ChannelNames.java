/*
 * Builds lookup keys from lower-cased channel names, plus two fallback forms. One drops a trailing
 * generic word from the name; the other drops a trailing hd or +N from a key.
 */
package ru.bellevio.core.cache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keys of the channel icon map, made from normalized (lower case) channel names.
 */
public final class ChannelNames {
    /**
     * Drops anything that is not a letter, a decimal digit or '+', including spaces and
     * punctuation.
     */
    private static final Pattern NOT_KEY = Pattern.compile("[^\\p{L}\\p{Nd}+]");
    /**
     * The lazy group and the whole-string match need a space before the last word: "рен тв" gives
     * "рен", while a lone "tv" gives null.
     */
    private static final Pattern GENERIC_SUFFIX = Pattern.compile("^(.+?)\\s+(tv|channel|канал|тв)$");
    /**
     * Applied to keys, which have no spaces: "first+2" gives "first" and "newshd" gives "news".
     * "hd" alone gives null, because the group needs at least one character.
     */
    private static final Pattern VARIANT_SUFFIX = Pattern.compile("^(.+?)(hd|\\+\\d+)$");

    private ChannelNames() {
    }

    /**
     * The name's letters, digits and '+': "Первый канал HD" normalized gives "первыйканалhd".
     */
    public static String toKey(final String normalizedName) {
        return NOT_KEY.matcher(normalizedName).replaceAll("");
    }

    /**
     * The name without a generic last word such as "tv" or "channel"; null when it has none.
     */
    public static String alternative(final String normalizedName) {
        final Matcher matcher = GENERIC_SUFFIX.matcher(normalizedName.trim());
        return matcher.matches() ? matcher.group(1) : null;
    }

    /**
     * The key without a variant suffix such as "hd" or "+2"; null when it has none.
     */
    public static String baseKey(final String key) {
        final Matcher matcher = VARIANT_SUFFIX.matcher(key);
        return matcher.matches() ? matcher.group(1) : null;
    }
}
