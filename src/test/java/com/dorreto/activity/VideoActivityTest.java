/*
 * Robolectric tests of making a video. setUp writes three JPEGs, 200, 300 and 400 wide and all 300
 * tall, and serves them through the MediaStore provider from ScreenTestSupport. The first test
 * picks all three, reorders and removes one, encodes, and then unpacks the written file frame by
 * frame to check the pixels. Further tests cover an encoder asked for zero length, the RGB to YUV
 * transform on an odd width, and pressing complete with nothing picked. NATIVE graphics mode lets
 * the bitmaps carry real pixels.
 */
package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorreto.adapter.PanelTestBase;
import com.dorreto.component.RgbToYuv420Transform;
import com.dorreto.config.AppPaths;
import com.dorreto.export.EncoderCallback;
import com.dorreto.export.VideoEncoder;
import com.dorreto.javabean.VideoInfo;
import com.text.overlay.R;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

    private final String[] photos = new String[3];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each photo gets a distinct width and colour, so its frames can be told apart by the
            // centre pixel.
            photos[i] = ScreenTestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + i + ".jpg"), 200 + 100 * i, 300, 0x22AA44 * (i + 1));
        }
        ScreenTestSupport.serveImages(photos);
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
        // Reads the private field itemArrayList by name, so renaming that field breaks this test.
        List<VideoInfo> picked = ReflectionHelpers.getField(activity, "itemArrayList");
        assertEquals("newest first", photos[2], picked.get(0).getPath());

        RecyclerView selection = (RecyclerView) activity.findViewById(R.id.video_recyclerView);
        ((com.dorreto.helper.ItemTouchListener) selection.getAdapter()).onItemMove(0, 2);
        assertEquals(photos[0], picked.get(0).getPath());
        // The selection list must be laid out before its view holder at position 1 exists to
        // click.
        PanelTestBase.layout(selection);
        selection.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_delete_iv).performClick();
        assertEquals("2/20", count.getText().toString());
        assertEquals(photos[2], picked.get(1).getPath());

        activity.findViewById(R.id.video_complete).performClick();
        // Encoding runs on worker threads; idleUntil keeps the looper and clock moving for up to
        // about 20 s until the share screen is started.
        assertTrue("the encoder finished", ScreenTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("video", false));
        String name = share.getStringExtra("currentTime");
        assertTrue(name.endsWith(".mp4"));
        // 2 pictures of 2 s at 20 fps draw 80 frames; the encoder hands out each one after the next
        // is posted and the last once the input ends, so the file holds all 80 deflated ARGB frames.
        byte[] video = Files.readAllBytes(new File(AppPaths.PHOTO_DIR + name).toPath());
        List<byte[]> frames = new ArrayList<>();
        Inflater inflater = new Inflater();
        // The file holds one deflate stream per frame, back to back. After each stream finishes,
        // getRemaining counts the unread bytes, so the next offset is the start of the next
        // stream, and reset clears the finished state.
        for (int offset = 0; offset < video.length; offset = video.length - inflater.getRemaining()) {
            inflater.reset();
            inflater.setInput(video, offset, video.length - offset);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            byte[] chunk = new byte[65536];
            while (!inflater.finished()) {
                frame.write(chunk, 0, inflater.inflate(chunk));
            }
            frames.add(frame.toByteArray());
        }
        assertEquals(80, frames.size());
        // The centre pixels are (100,150) for the 200x300 photos[0] and (200,150) for the 400x300
        // photos[2]. They must match frame 0 and frame 79.
        assertEquals(BitmapFactory.decodeFile(photos[0]).getPixel(100, 150), centrePixel(frames.get(0)));
        assertEquals(BitmapFactory.decodeFile(photos[2]).getPixel(200, 150), centrePixel(frames.get(79)));
    }

    private static int centrePixel(byte[] frame) {
        // Frames are square ARGB_8888 with 4 bytes per pixel, so the side is the square root of
        // length/4; for example, 16384 bytes gives 64.
        int side = (int) Math.sqrt(frame.length / 4);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
        return bitmap.getPixel(side / 2, side / 2);
    }

    @Test
    public void aVideoShorterThanOneFrameDrawsNoneAndEnds() {
        // onDraw records "draw " and throws, so the exact string "done" proves that no frame was
        // drawn, no error was reported, and onFinish ran.
        final StringBuilder calls = new StringBuilder();
        new VideoEncoder(new EncoderCallback() {
            public void onFinish() { calls.append("done"); }
            public void onDraw(Canvas canvas) { calls.append("draw "); throw new IllegalStateException(); }
            public void onError(String message) { calls.append("error"); }
        }).encodeVideo(0, 64, 64, new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4").getPath());
        assertEquals("done", calls.toString());
    }

    @Test
    public void anOddWidthPictureKeepsEachRowPairsColoursInPlace() {
        // Below API 18 VideoWriter converts each picture with this transform: columns 0-1 red, 2 blue.
        Picture rgb = Picture.create(3, 4, ColorSpace.RGB);
        for (int pixel = 0; pixel < 12; pixel++) {
            // Pixels are packed RGB at 3 bytes each; column 2 (pixel % 3 == 2) sets its blue byte
            // and the other columns set red.
            rgb.getData()[0][pixel * 3 + (pixel % 3 == 2 ? 2 : 0)] = 255;
        }
        Picture yuv = Picture.create(3, 4, ColorSpace.YUV420J);
        new RgbToYuv420Transform().transform(rgb, yuv);
        // The first two U-plane values must agree, and luma index 7 (row 2, column 1 of the 3-wide
        // plane, a red pixel) must equal the red pixel at index 0.
        assertEquals(yuv.getData()[1][0], yuv.getData()[1][1]);
        assertEquals(yuv.getData()[0][0], yuv.getData()[0][7]);
    }

    @Test
    public void makingAVideoOfNothingAsksForPictures() {
        VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
        activity.findViewById(R.id.video_complete).performClick();
        // With nothing picked, complete shows a dialog and starts no activity.
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
