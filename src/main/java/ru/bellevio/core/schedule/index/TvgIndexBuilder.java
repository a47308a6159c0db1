/*
 * Collects the tvg ids and names of playlist channels as TvgIndex keys, then builds an index from
 * them.
 */
package ru.bellevio.core.schedule.index;

import java.util.HashSet;
import java.util.Set;

public final class TvgIndexBuilder {
    private final Set<String> ids = new HashSet<String>();
    private final Set<String> names = new HashSet<String>();

    /**
     * Adds a channel; either value may be null.
     */
    public final TvgIndexBuilder add(final String tvgId, final String tvgName) {
        if (tvgId != null) ids.add(TvgIndex.key(tvgId));
        if (tvgName != null) names.add(TvgIndex.key(tvgName));
        return this;
    }

    public final TvgIndex build() {
        // The sets are copied, so calling add after build leaves an already built index unchanged.
        return new TvgIndex(new HashSet<String>(ids), new HashSet<String>(names));
    }
}
