/*
 * Parses an M3U playlist from a buffered stream, using a new M3uParser for each call and handing
 * it the logo resolver for channel icons.
 */
package ru.bellevio.core.playlist;

import java.io.BufferedInputStream;
import java.io.IOException;

import ru.bellevio.cache.LogoResolver;
import ru.bellevio.playlist.parser.M3uParser;
import ru.bellevio.playlist.parser.Playlist;

public final class PlaylistParser {

    private PlaylistParser() {
    }

    public static Playlist parse(final BufferedInputStream stream, final LogoResolver resolver) throws IOException {
        return new M3uParser(resolver).parse(stream);
    }
}
