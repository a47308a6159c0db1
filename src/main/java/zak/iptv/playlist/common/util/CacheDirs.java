/*
 * Returns the images subfolder of the app's internal cache directory, creating it and any missing
 * parents on first use.
 */
package zak.iptv.playlist.common.util;

import android.content.Context;

import java.io.File;

public final class CacheDirs {

    private CacheDirs() {
    }

    /**
     * The "images" folder of the app's cache, made when missing.
     */
    public static File getImageCacheDir(final Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
