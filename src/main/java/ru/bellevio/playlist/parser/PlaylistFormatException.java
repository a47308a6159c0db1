package ru.bellevio.playlist.parser;

import java.io.IOException;

/**
 * The input is not an M3U playlist.
 */
public class PlaylistFormatException extends IOException {
    public PlaylistFormatException() {
        super("Unsupported playlist format");
    }
}
