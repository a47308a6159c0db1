/*
 * Answers the Validator questions from two key sets built by TvgIndexBuilder: tvg names for
 * channels and tvg ids for pages.
 */
package ru.bellevio.core.schedule.index;

import java.util.Locale;
import java.util.Set;

/**
 * The tvg ids and tvg names of a playlist's channels, matched without regard to case.
 */
public final class TvgIndex implements Validator {
    private final Set<String> ids;
    private final Set<String> names;

    TvgIndex(final Set<String> ids, final Set<String> names) {
        this.ids = ids;
        this.names = names;
    }

    static String key(final String value) {
        // Locale.ROOT keeps case folding the same under every device locale. Building and lookup
        // must both go through this method, or keys will not match.
        return value.trim().toLowerCase(Locale.ROOT);
    }

    @Override
    public final boolean isChannelEnabled(final String name) {
        // A null name never matches.
        return name != null && names.contains(key(name));
    }

    @Override
    public final boolean isPageEnabled(final String stringId) {
        return stringId != null && ids.contains(key(stringId));
    }
}
