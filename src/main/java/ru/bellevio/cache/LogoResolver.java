package ru.bellevio.cache;

import java.net.URISyntaxException;

/**
 * Finds channel logos for a playlist.
 */
public interface LogoResolver {
    /**
     * The URL of a logo name at a screen density.
     */
    String getIconUrl(String name, int density) throws URISyntaxException;

    /**
     * The logo for a channel from its tvg-logo value and its name; null when none is known.
     */
    String resolveIcon(String tvgLogo, String channelName);

    /**
     * Drops what was loaded for the last lookups.
     */
    void reset();
}
