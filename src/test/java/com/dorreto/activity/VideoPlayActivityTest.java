/*
 * Robolectric test of the player screen. It checks that the screen plays the file named by the
 * "videoPath" extra in its VideoView and finishes itself when playback completes.
 */
package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.VideoView;

import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsTheGivenFileAndClosesWhenItEnds() {
        Intent intent = new Intent().putExtra("videoPath", "/sdcard/TextOverlay/Photo/1.mp4");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_play_view));
        assertEquals("/sdcard/TextOverlay/Photo/1.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Robolectric plays nothing, so the completion listener is called directly, with null as
        // its MediaPlayer.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
