/*
 * Full-screen player that plays the URI from the intent's EXTRA_STREAM extra in a VideoView with
 * standard media controls. VideoPreparedListener receives the activity and the view for when the
 * stream is ready.
 */
package zak.iptv.playlist.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity
{
    static final String TAG = VideoPlayerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_video_player);

        VideoView video = (VideoView) findViewById(ViewIds.video_view);

        // Use the MediaController to provide the user interface controls for the MediaPlayer
        video.setVideoURI((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));

        MediaController c = new MediaController(this);
        c.setAnchorView(video);
        video.setMediaController(c);

        video.setOnPreparedListener(new VideoPreparedListener(this, video));

        // Called before preparation finishes, start() only marks playback to begin once the
        // VideoView has prepared the stream.
        video.start();
    }
}
