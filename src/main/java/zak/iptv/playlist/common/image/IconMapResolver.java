/*
 * Maps channel names to icon URLs in two ways: getIconUrl builds a server URL from a name and a
 * density, and resolveIcon accepts a tvg-logo value, a local file path or a channel name looked up
 * in a name-to-icon map. The map is read lazily on the first lookup: first from a file kept by
 * FileSyncer in the cache directory, then straight from the network, then as an empty map. It
 * stays in memory until reset() clears it.
 */
package zak.iptv.playlist.common.image;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import ru.bellevio.cache.CacheReader;
import ru.bellevio.core.cache.ChannelNames;
import ru.bellevio.cache.LogoResolver;
import ru.bellevio.cache.StringMap;
import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.StringUtils;
import zak.iptv.playlist.common.analytics.Tracker;
import zak.iptv.playlist.common.permission.FileSyncer;

public class IconMapResolver implements LogoResolver {

    private static IconMapResolver instance = null;
    private static final String TAG = IconMapResolver.class.getSimpleName();

    private final Context context;
    private final Random random = new Random();

    /**
     * Null until the first lookup and after reset(); once set, even an empty map is kept, so a
     * failed load is not retried until reset.
     */
    private Map iconMap = null;

    private IconMapResolver(Context context) {
        this.context = context;
    }

    /**
     * Tries three keys in order: the normalized name, the key of ChannelNames.alternative for it,
     * then the base key of whichever key was tried last. An empty or null name returns null
     * without loading the map.
     */
    private String lookupIcon(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }

        if (iconMap == null)
            iconMap = loadMap();

        Map map = iconMap;
        String normalized = StringUtils.normalize(name);
        String key = ChannelNames.toKey(normalized);
        String icon = (String)map.get(key);
        if (icon == null) {
            String candidate = ChannelNames.alternative(normalized);
            if (candidate != null) {
                key = ChannelNames.toKey(candidate);
                icon = (String)map.get(key);
            }
        }
        if (icon == null) {
            String base = ChannelNames.baseKey(key);
            if (base != null) {
                icon = (String)map.get(base);
            }
        }
        return icon;
    }

    private static StringMap readMapFile(File file) {
        StringMap map = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            map = CacheReader.read(is);
        } catch (Throwable e) {
            Log.w(TAG, "Failed to load icon map from " + file, e);
            // A file that cannot be parsed is deleted, and the caller then falls back to the
            // network.
            file.delete();
        } finally {
            IoUtils.closeQuietly(is);
        }
        return map;
    }

    private static StringMap readMapFromUrl(URL url) throws IOException, ClassNotFoundException {
        BufferedInputStream is = null;
        try {
            is = IoUtils.openStream(url);
            return CacheReader.read(is);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public static synchronized IconMapResolver getInstance(Context context) {
        if (instance == null) {
            instance = new IconMapResolver(context);
        }
        return instance;
    }

    private static URL buildMapUrl() throws MalformedURLException, URISyntaxException {
        URI uri = new URI("https", "channel-icons.example", "/channels/android/map.gz", null);
        return new URL(uri.toASCIIString());
    }

    private Map loadMap() {
        Map map;
        try {
            URL url = buildMapUrl();
            File cacheDir = new File(context.getCacheDir(), "map");
            File mapFile = new FileSyncer(cacheDir, url, context, "iconmap").getFile();
            // FileSyncer may return null or a file that does not exist; in that case, or when
            // reading fails, the map is fetched directly below.
            if (mapFile != null && mapFile.exists()) {
                map = readMapFile(mapFile);
                if (map != null) {
                    return map;
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to read icons map", t);
        }

        try {
            map = readMapFromUrl(buildMapUrl());
        } catch (Throwable t) {
            Log.w(TAG, "Failed to read icons map from network", t);
            // An empty map makes every later lookup miss without reloading.
            map = Collections.emptyMap();
        }

        return map;
    }

    @Override
    public final String getIconUrl(String name, int density) throws URISyntaxException {
        if (name == null) {
            return null;
        }

        // Values that are already valid URLs are passed through unchanged.
        if (URLUtil.isValidUrl(name)) {
            return name;
        }

        // Densities 120, 160, 240, 320 and 480 are kept; any other, such as 213 or 640, becomes
        // 480.
        switch (density) {
            case 320: // fall through
            case 240: // fall through
            case 240 * 2: // fall through
            case 160: // fall through
            case 120: // fall through
                break;
            default:
                density = 480;
        }

        // The multi-argument URI constructor quotes characters that are illegal in a path, and
        // toASCIIString percent-encodes non-ASCII ones, so a name with spaces or Cyrillic letters
        // still yields a valid URL; for density 160 and the name "abc", the path ends in
        // /160/abc.png.
        URI uri = new URI(
                "http", "channel-icons.example",
                "/channels/android/" + density + "/" + name + ".png", null);
        return uri.toASCIIString();
    }

    @Override
    public final String resolveIcon(String tvgLogo, String channelName) {
        // A valid URL in tvg-logo wins over everything else.
        if (URLUtil.isValidUrl(tvgLogo)) {
            return tvgLogo;
        }

        // An absolute path to a readable local file is returned as a file URI.
        if (tvgLogo != null && tvgLogo.startsWith("/")) {
            File file = new File(tvgLogo);
            if (file.exists() && file.canRead()) {
                return Uri.fromFile(file).toString();
            }
        }

        String result = lookupIcon(tvgLogo);
        if (result == null)
            result = lookupIcon(channelName);
        if (result == null) {
            String name = channelName;
            if (tvgLogo != null) {
                name += " [" + tvgLogo + "]";
            }
            // About one miss in a thousand is reported to analytics, with the locale and the
            // channel name plus the tvg-logo value.
            if (random.nextInt(1000) == 0) {
                // Track a random small portion.
                Tracker.getInstance().trackEvent(
                        "Missing icons", Locale.getDefault().toString(), name);
            }
        }

        return result;
    }

    @Override
    public final void reset() {
        iconMap = null;
    }
}
