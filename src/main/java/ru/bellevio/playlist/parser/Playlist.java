/*
 * Result of parsing a playlist, bundling three things: the entries, the guide URLs from the
 * header, and the logo resolver used while parsing.
 */
package ru.bellevio.playlist.parser;

import ru.bellevio.cache.LogoResolver;
import ru.bellevio.playlist.PlaylistEntry;

/**
 * A parsed playlist: its channels and the TV-guide URLs of its header.
 */
public final class Playlist {
    private final ParsedEntry[] entries;
    private final String[] tvgUrls;
    private final LogoResolver logoResolver;

    public Playlist(final ParsedEntry[] entries, final String[] tvgUrls, final LogoResolver logoResolver) {
        this.entries = entries;
        this.tvgUrls = tvgUrls;
        this.logoResolver = logoResolver;
    }

    /**
     * The ParsedEntry array is returned as PlaylistEntry[] by array covariance. It is the same
     * array, and storing a PlaylistEntry that is not a ParsedEntry into it throws
     * ArrayStoreException.
     */
    public final PlaylistEntry[] getEntries() { return entries; }

    /**
     * The header's url-tvg list.
     */
    public final String[] getTvgUrls() { return tvgUrls; }

    public final LogoResolver getLogoResolver() { return logoResolver; }
}
