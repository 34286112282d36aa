/*
 * Extracts vibrant colours from a bitmap in the background and gives the caller a top-to-bottom
 * gradient plus a title text colour. A missing bitmap, palette or vibrant swatch yields null and 0
 * instead. generatePalette hands a fresh instance holding the callback to Palette, which later
 * calls that instance's onGenerated.
 */
package com.dorreto.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.graphics.Palette;

/**
 * Shared singleton; each palette request gets a listener of its own, so overlapping requests each
 * report to their caller.
 */
public class PaletteUtil implements Palette.PaletteAsyncListener {
	private static PaletteUtil instance;
    private PaletteCallback callback;
    
    public static PaletteUtil getInstance() {
		if (instance == null) {
			instance = new PaletteUtil();
		}
		return instance;
	}

    public interface PaletteCallback {
        public void onColorReady(Drawable gradient, int textColor);
    }

    /**
     * With a null bitmap the callback runs at once on the calling thread; otherwise it runs when
     * Palette finishes.
     */
    synchronized public void generatePalette(Bitmap source, PaletteCallback callback) {
        if (source != null) {
            PaletteUtil request = new PaletteUtil();
            request.callback = callback;
            Palette.from(source).generate(request);
        } else {
            callback.onColorReady(null, 0);
        }
    }


    @Override
    synchronized public void onGenerated(Palette palette) {
        if (palette != null) {

            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
            Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();

            int lightVibrantColor = 0;
            if (lightVibrantSwatch != null) {
                lightVibrantColor = lightVibrantSwatch.getRgb();
            }

            // The vibrant swatch is required; the light vibrant one is optional, and 0 marks it as
            // absent.
            if (vibrantSwatch != null) {
                callback.onColorReady(createGradient(vibrantSwatch.getRgb(), lightVibrantColor),
                        vibrantSwatch.getTitleTextColor());
            } else {
                callback.onColorReady(null, 0);
            }

        } else {
            callback.onColorReady(null, 0);
        }
    }

    /**
     * With no second colour, the first is brightened for the bottom; otherwise the second colour
     * is darkened.
     */
    private Drawable createGradient(int color, int color2) {
        int color2Alt;
        if (color2 == 0) {
            color2Alt = brighten(color);
        } else {
            color2Alt = darken(color2);
        }

        int[] colors = {color, color2Alt};

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setCornerRadius(0f);

        return gradient;
    }

    /**
     * Zero channels are raised to 10 first so scaling can lift them. The compound multiply
     * truncates back to int and each channel is capped at 255: r 0, g 200, b 80 become 11, 220,
     * 88, and 240 would become 255.
     */
    private int brighten(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        if (r == 0) {
            r = 10;
        }

        if (g == 0) {
            g = 10;
        }

        if (b == 0) {
            b = 10;
        }

        r *= 1.10;
        g *= 1.10;
        b *= 1.10;

        return Color.rgb(Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    /**
     * Each channel is scaled by 0.9 and truncated, and alpha is dropped so the result is opaque: r
     * 100, g 150, b 200 become 90, 135, 180.
     */
    private int darken(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        r *= 0.90;
        g *= 0.90;
        b *= 0.90;

        return Color.rgb(r, g, b);
    }
}
