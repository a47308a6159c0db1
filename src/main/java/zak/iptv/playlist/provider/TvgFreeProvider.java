/*
 * Configures TvgProvider with the same "zak.iptv.playlist" string used by IptvFreeProvider.
 */
package zak.iptv.playlist.provider;

import ru.bellevio.android.tvg.provider.TvgProvider;

public class TvgFreeProvider extends TvgProvider {
    public TvgFreeProvider() {
        super("zak.iptv.playlist");
    }
}
