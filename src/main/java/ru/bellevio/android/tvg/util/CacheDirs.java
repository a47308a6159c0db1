package ru.bellevio.android.tvg.util;

import android.content.Context;

import java.io.File;

/**
 * Utility methods for getting the tvg cache directory.
 */
public final class CacheDirs {
    /**
     * Returns the "tvg" subdirectory of the external cache directory and creates it if it is
     * missing.
     */
    public static File getCacheDir(final Context context) {
        // Null when the external cache directory is unavailable.
        File cacheDir = null;
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            cacheDir = new File(externalCache, "tvg");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return cacheDir;
    }
}
