/*
 * Holds two int constants named as layout identifiers.
 */
package zak.iptv.playlist.common;

public final class LayoutResourceIds {
    public static final int layoutMainId = 2131427451;
    public static final int layoutAltId = 2131427450;
}
