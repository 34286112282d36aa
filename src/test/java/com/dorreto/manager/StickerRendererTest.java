/*
 * Renders a red sticker over a blue photo with StickerRenderer and checks the JPEG it writes to
 * AppPaths.PHOTO_DIR. The view is laid out at the photo's 300 by 200 size. The sticker's centre is
 * mapped through its matrix, so the pixel read back lies where the sticker sits. Native graphics
 * mode gives real pixel values to compare.
 */
package com.dorreto.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import co.obtetro.gpcommonlibrary.StickerCanvasView;

import com.dorreto.activity.ScreenTestSupport;
import com.dorreto.adapter.PanelTestBase;
import com.dorreto.component.CustomApplication;
import com.dorreto.config.AppPaths;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerRendererTest extends PanelTestBase {

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void writesThePhotoWithItsStickersAsJpegAndSends108() throws Exception {
        Bitmap photo = solid(300, 200, Color.BLUE);
        // The picked file has the same 300 by 200 size and blue colour as the in-memory photo.
        String picked = ScreenTestSupport.writeJpeg(File.createTempFile("picked", ".jpg"), 300, 200, 0x0000FF);
        StickerCanvasView view = new StickerCanvasView(activity);
        view.setDrawableIcon(R.drawable.sticker_delete, R.drawable.sticker_edit, R.drawable.sticker_control);
        activity.setContentView(view);
        view.layout(0, 0, 300, 200);
        view.addBitmapSticker(solid(200, 200, Color.RED));
        // This is the centre of the 200 by 200 sticker in its own coordinates. mapPoints turns it
        // into view coordinates in place.
        float[] centre = {100, 100};
        view.getCurrentItem().getMatrix().mapPoints(centre);

        StickerRenderer.renderStickersAsync(activity, -1, "rendered.jpg", CustomApplication.getInstance().getHandler(), view,
                picked, null, 1f, photo, 200, null);
        // idleUntil runs the looper until the handler has received 108, which signals that
        // rendering finished.
        assertTrue(ScreenTestSupport.idleUntil(() -> last(108) != null));
        Bitmap saved = BitmapFactory.decodeFile(new File(AppPaths.PHOTO_DIR, "rendered.jpg").getPath());
        assertEquals(300, saved.getWidth());
        int sticker = saved.getPixel((int) centre[0], (int) centre[1]);
        // Thresholds are used instead of exact values because JPEG compression shifts colours
        // slightly.
        assertTrue("the red sticker is drawn", Color.red(sticker) > 200 && Color.blue(sticker) < 60);
        // A point near the bottom-left corner, where the photo is expected to show rather than the
        // sticker.
        int corner = saved.getPixel(5, 195);
        assertTrue("the photo is kept around it", Color.blue(corner) > 200 && Color.red(corner) < 60);
    }
}
