package zak.iptv.playlist.common.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a stream to a video player app.
 */
public final class ExternalPlayerLauncher {

    private ExternalPlayerLauncher() {
    }

    /**
     * False when no installed app plays it.
     */
    public static boolean launch(final Activity activity, final Uri uri, final String name) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.putExtra("title", name);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
