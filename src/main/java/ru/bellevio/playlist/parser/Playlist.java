package ru.bellevio.playlist.parser;

import ru.bellevio.cache.LogoResolver;
import ru.bellevio.playlist.PlaylistEntry;

/**
 * A parsed playlist: its channels and the TV-guide URLs of its header.
 */
public final class Playlist {
    private final ParsedEntry[] entries;
    private final String[] epgNames;
    private final LogoResolver logoResolver;

    public Playlist(final ParsedEntry[] entries, final String[] epgNames, final LogoResolver logoResolver) {
        this.entries = entries;
        this.epgNames = epgNames;
        this.logoResolver = logoResolver;
    }

    public final PlaylistEntry[] getEntries() { return entries; }

    /**
     * The header's url-tvg list.
     */
    public final String[] getGroups() { return epgNames; }

    public final LogoResolver getLogoResolver() { return logoResolver; }
}
