/*
 * Holds the name and attribute map of one parsed EXTINF line as given. The map is kept by
 * reference, so later changes to it show through.
 */
package ru.bellevio.playlist.parser;

import java.util.Map;

/**
 * One EXTINF line: the display name (null when the line has none) and its attributes in order.
 */
public final class ExtInf {
    private final String name;
    private final Map<String, String> attributes;

    public ExtInf(final String name, final Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public final String getName() { return name; }

    public final Map<String, String> getAttributes() { return attributes; }
}
