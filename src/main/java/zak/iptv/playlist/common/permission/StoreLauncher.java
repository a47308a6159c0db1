/*
 * Opens an app store's page for a package through a market link, and logs a warning instead of
 * throwing when no installed app can handle that link.
 */
package zak.iptv.playlist.common.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class StoreLauncher {

    private StoreLauncher() {
    }

    /**
     * Opens the app store's page of a package.
     */
    public static void openStorePage(final Activity activity, final String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Caught so that on a device with no store app the exception does not reach the
            // caller.
            Log.w(StoreLauncher.class.getSimpleName(), "No app store", e);
        }
    }
}
