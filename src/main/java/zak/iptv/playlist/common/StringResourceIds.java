/*
 * Holds one int constant named as a string title identifier.
 */
package zak.iptv.playlist.common;

public final class StringResourceIds {
    public static final int stringTitleId = 2131689474;
}
