/*
 * Read-only view of one playlist channel and its guide metadata; EMPTY is a shared zero-length
 * array.
 */
package ru.bellevio.playlist;

public interface PlaylistEntry {
    public static PlaylistEntry[] EMPTY = new PlaylistEntry[0];

    int getNumber();
    String getName();
    String getUrl();
    String getGroup();
    String getTvgId();
    String getTvgName();
    int getTvgShift();
    String getLogo();
    boolean isCensored();
}
