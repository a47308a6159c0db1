/*
 * Declares a final class that has no members.
 */
package zak.iptv.playlist.common;

public final class UnusedPlaceholder {
}
