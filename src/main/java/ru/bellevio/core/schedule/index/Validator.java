/*
 * Filter asked per guide channel name and per page id. TvgIndex answers from a playlist's tvg
 * names and ids.
 */
package ru.bellevio.core.schedule.index;

/**
 * Tells which guide channels to import: by channel name, or by page (guide channel id).
 */
public interface Validator {
    boolean isChannelEnabled(String name);

    boolean isPageEnabled(String stringId);
}
