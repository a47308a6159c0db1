/*
 * Empty final class with no members; it declares nothing to use.
 */
package zak.iptv.playlist.common.provider;

public final class ProviderContract {

}
