package com.dorreto.utils;

import android.graphics.Bitmap;

/**
 * Scaling for the editor's save (the view-sized photo and the photo at its decoded size) and for
 * the slideshow frames.
 */
public class BitmapUtils {

    /**
     * Cuts the centre of the source to the aspect of width x height, then scales it to exactly
     * that size.
     */
    public static Bitmap scaleAndCrop(Bitmap source, int width, int height, boolean filter) {
        int cropWidth = source.getWidth();
        int cropHeight = source.getHeight();
        if ((long) cropWidth * height > (long) cropHeight * width) {
            cropWidth = Math.max(1, cropHeight * width / height);
        } else {
            cropHeight = Math.max(1, cropWidth * height / width);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, filter);
    }

    /**
     * Scales to width x height. With fit the aspect is kept and the result fits inside that size;
     * without it the bitmap is stretched to it.
     */
    public static Bitmap resizeBitmap(Bitmap source, int width, int height, boolean fit) {
        if (fit) {
            float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
            width = Math.max(1, Math.round(source.getWidth() * scale));
            height = Math.max(1, Math.round(source.getHeight() * scale));
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * A landscape frame gets the canvas height, so it can pan across the square canvas.
     */
    public static Bitmap scaleBitmapLandscape(Bitmap source, int size) {
        int width = Math.max(1, Math.round((float) source.getWidth() * size / source.getHeight()));
        return Bitmap.createScaledBitmap(source, width, size, true);
    }

    /**
     * A portrait frame gets the canvas width, so it can pan down the square canvas.
     */
    public static Bitmap scaleBitmapPortrait(Bitmap source, int size) {
        int height = Math.max(1, Math.round((float) source.getHeight() * size / source.getWidth()));
        return Bitmap.createScaledBitmap(source, size, height, true);
    }
}
