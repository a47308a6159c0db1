/*
 * Prepared callback for the player screen: once the stream is ready, the MediaPlayer calls
 * onPrepared, and this listener logs the event and starts the VideoView it was given.
 */
package zak.iptv.playlist.common;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.VideoView;

/**
 * Starts playback once the stream is ready.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;
    private final VideoView video;

    VideoPreparedListener(VideoPlayerActivity activity, VideoView video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        Log.i(VideoPlayerActivity.TAG, "Stream prepared");
        video.start();
    }
}
