/*
 * Single-instance enum that starts VideoPlayerActivity with the stream uri in EXTRA_STREAM and the
 * title in EXTRA_TITLE.
 */
package zak.iptv.playlist.common.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import zak.iptv.playlist.common.VideoPlayerActivity;

/**
 * Plays a stream in the app's own player.
 */
public enum UriDispatcher {
    INSTANCE;

    public void open(final Context context, final Uri uri, final String title) {
        final Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
