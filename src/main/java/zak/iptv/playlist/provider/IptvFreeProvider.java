/*
 * Configures IptvProvider with the string "zak.iptv.playlist", matching this package's root.
 */
package zak.iptv.playlist.provider;

import zak.iptv.playlist.common.provider.IptvProvider;

public class IptvFreeProvider extends IptvProvider {
    public IptvFreeProvider() {
        super("zak.iptv.playlist");
    }
}
