/*
 * Holds two int constants named as enter and exit animations.
 */
package zak.iptv.playlist.common;

public final class PrimaryResourceIds {
    public static final int enterAnimation = 2130968590;
    public static final int exitAnimation = 2130968591;
}
