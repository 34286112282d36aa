/*
 * Exercises BitmapUtils and PaletteUtil with native graphics. It covers cropping and resizing of a
 * 40 by 20 bitmap, EXIF orientation when loading from a file and from a content Uri, and two
 * overlapping palette requests. The source bitmap is red with a blue band over x 10 to 29, so a
 * centred crop shows only blue at its edges.
 */
package com.dorreto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import com.dorreto.activity.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void scaleAndCropKeepsTheCentreAndResizeKeepsTheAspectWhenFitting() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // The blue band covers the middle 20 columns, half the width and centred.
        for (int x = 10; x < 30; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }
        // Example: filling 10 by 10 from 40 by 20 scales to 20 by 10. The centre 10 columns of
        // that are x 5 to 14, which is x 10 to 29 of the source, the blue band. Both edges of the
        // crop are therefore blue.
        Bitmap square = BitmapUtils.scaleAndCrop(source, 10, 10, false);
        assertEquals(10, square.getWidth());
        assertEquals(Color.BLUE, square.getPixel(0, 5));
        assertEquals(Color.BLUE, square.getPixel(9, 5));

        // Example: with true the 2:1 aspect is kept, so 40 by 20 fitted into 10 by 10 gives 10 by
        // 5. With false the height is 10.
        assertEquals(5, BitmapUtils.resizeBitmap(source, 10, 10, true).getHeight());
        assertEquals(10, BitmapUtils.resizeBitmap(source, 10, 10, false).getHeight());
        // Landscape scaling fixes the height at 10, so the width becomes 20. Portrait scaling
        // fixes the width at 10, so the height becomes 5.
        assertEquals(20, BitmapUtils.scaleBitmapLandscape(source, 10).getWidth());
        assertEquals(5, BitmapUtils.scaleBitmapPortrait(source, 10).getHeight());
    }

    @Test
    public void anAlbumImageWhoseExifCannotBeReadIsNotTurnedByTheImageBefore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File turned = new File(ScreenTestSupport.writeJpeg(File.createTempFile("turned", ".jpg"), 40, 20, 0xFF0000));
        ExifInterface exif = new ExifInterface(turned.getPath());
        // An orientation of 90 degrees on a 40 by 20 landscape JPEG, so loading it should give a
        // portrait bitmap.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap first = BitmapUtils.loadBitmapFromUri(Uri.fromFile(turned), activity, "Album");
        assertTrue("the first photo is turned upright", first.getHeight() > first.getWidth());

        byte[] plain = Files.readAllBytes(Paths.get(ScreenTestSupport.writeJpeg(File.createTempFile("plain", ".jpg"), 40, 20, 0x0000FF)));
        // This content Uri is not a file. The shadow resolver serves the plain JPEG's bytes for
        // it.
        Uri shared = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(plain));
        Bitmap second = BitmapUtils.loadBitmapFromUri(shared, activity, "Album");
        // Loaded right after the turned image, this one must still be landscape, so the earlier
        // rotation is not reused.
        assertTrue("a gallery photo without readable EXIF stays as it is", second.getWidth() > second.getHeight());
    }

    @Test
    public void overlappingPaletteRequestsEachReachTheirCaller() throws Exception {
        final List<String> answered = new ArrayList<>();
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Both requests start before either answers. Each callback must be called, not only the
        // second one.
        PaletteUtil.getInstance().generatePalette(red, (gradient, textColor) -> answered.add("first"));
        PaletteUtil.getInstance().generatePalette(red, (gradient, textColor) -> answered.add("second"));
        ScreenTestSupport.idleUntil(() -> answered.size() >= 2);
        assertTrue(answered.contains("first") && answered.contains("second"));
    }
}
