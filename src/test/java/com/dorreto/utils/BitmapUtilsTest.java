package com.dorreto.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void scaleAndCropKeepsTheCentreAndResizeKeepsTheAspectWhenFitting() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 10; x < 30; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }
        Bitmap square = BitmapUtils.scaleAndCrop(source, 10, 10, false);
        assertEquals(10, square.getWidth());
        assertEquals(Color.BLUE, square.getPixel(0, 5));
        assertEquals(Color.BLUE, square.getPixel(9, 5));

        assertEquals(5, BitmapUtils.resizeBitmap(source, 10, 10, true).getHeight());
        assertEquals(10, BitmapUtils.resizeBitmap(source, 10, 10, false).getHeight());
        assertEquals(20, BitmapUtils.scaleBitmapLandscape(source, 10).getWidth());
        assertEquals(5, BitmapUtils.scaleBitmapPortrait(source, 10).getHeight());
    }
}
