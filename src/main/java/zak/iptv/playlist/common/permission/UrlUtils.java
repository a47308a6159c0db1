/*
 * Classifies and completes URL strings with Android's URLUtil; ftp is handled by a prefix check.
 */
package zak.iptv.playlist.common.permission;

import ru.bellevio.core.util.StringUtils;

/**
 * URL utilities.
 *
 */
public final class UrlUtils {

    public static boolean isUrl(String url) {
        return android.webkit.URLUtil.isValidUrl(url) || StringUtils.startsWith(url, "ftp://");
    }

    public static String normalizeUrl(String url) {
        return StringUtils.startsWith(url, "ftp://") ||
                android.webkit.URLUtil.isHttpUrl(url) || android.webkit.URLUtil.isHttpsUrl(url) ?
                    url : android.webkit.URLUtil.guessUrl(url);
    }

}
