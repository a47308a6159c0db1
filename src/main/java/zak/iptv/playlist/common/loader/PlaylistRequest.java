/*
 * Describes one playlist load: the playlist id, its source URL and extra TVG URLs. DataLoader
 * compares requests with equals, which checks the id, the URL through Equality and the options
 * element by element, to decide whether to replace its loader.
 */
package zak.iptv.playlist.common.loader;

import java.util.Arrays;

import ru.bellevio.core.util.Equality;
import ru.bellevio.core.util.StringUtils;

public final class PlaylistRequest {
    private final String[] options;
    private final long id;

    private final String url;

    public PlaylistRequest(final long id, final String url) {
        // Public requests always start with the default option list.
        this(id, url, StringUtils.EMPTY);
    }

    private PlaylistRequest(final long id, final String url, final String[] options) {
        this.id = id;
        this.url = url;
        this.options = options;
    }

    public final long getId() {
        return id;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Merged into the playlist's TVG URLs when type 1 TVG sources are stored.
     */
    public final String[] getOptions() {
        return options;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof PlaylistRequest) {
            final PlaylistRequest other = (PlaylistRequest)o;
            return other.id == id && Equality.equal(url, other.url) && Arrays.equals(options, other.options);
        } else {
            return false;
        }
    }
}
