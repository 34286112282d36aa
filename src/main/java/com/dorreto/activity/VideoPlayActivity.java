package com.dorreto.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.text.overlay.R;

/**
 * Plays the mp4 at the extra "videoPath" once and closes when it ends; back closes it earlier.
 */
public class VideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        VideoView videoView = (VideoView) findViewById(R.id.video_play_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        // start may come before the video is prepared; VideoView begins playing once it is ready.
        videoView.start();
    }
}
