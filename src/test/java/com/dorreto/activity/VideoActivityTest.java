package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.widget.TextView;

import com.dorreto.adapter.PanelTestBase;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.VideoInfo;
import com.text.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoActivityTest.SurfaceInputCodec.class)
public class VideoActivityTest {

    /** Robolectric's codec shadow has no input Surface; this one hands out a Surface to draw the frames on. */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }
    }

    private final String[] photos = new String[3];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            photos[i] = ScreenTestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + i + ".jpg"), 200 + 100 * i, 300, 0x22AA44 * (i + 1));
        }
        ScreenTestSupport.serveImages(photos);
        // As Robolectric documents: an encoder for the type, passing the input through.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64000, 64000, (in, out) -> out.put(in)));
    }

    @Test
    public void threePickedPhotosReorderedAndOneRemovedMakeAnMp4ThatShareOpens() throws Exception {
        final VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.video_image_recyclerview);
        for (int position = 2; position < 5; position++) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        TextView count = (TextView) activity.findViewById(R.id.pt_video_count_limit);
        assertEquals("3/20", count.getText().toString());
        List<VideoInfo> picked = ReflectionHelpers.getField(activity, "itemArrayList");
        assertEquals("newest first", photos[2], picked.get(0).getPath());

        RecyclerView selection = (RecyclerView) activity.findViewById(R.id.video_recyclerView);
        ((com.dorreto.helper.ItemTouchListener) selection.getAdapter()).onItemMove(0, 2);
        assertEquals(photos[0], picked.get(0).getPath());
        PanelTestBase.layout(selection);
        selection.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_delete_iv).performClick();
        assertEquals("2/20", count.getText().toString());
        assertEquals(photos[2], picked.get(1).getPath());

        activity.findViewById(R.id.video_complete).performClick();
        assertTrue("the encoder finished", ScreenTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("video", false));
        String name = share.getStringExtra("currentTime");
        assertTrue(name.endsWith(".mp4"));
        assertTrue(new File(AppPaths.PHOTO_DIR + name).exists());
    }

    @Test
    public void makingAVideoOfNothingAsksForPictures() {
        VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
        activity.findViewById(R.id.video_complete).performClick();
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
