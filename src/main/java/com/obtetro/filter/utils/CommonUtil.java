package com.obtetro.filter.utils;

import android.content.Context;
import android.graphics.Color;

public class CommonUtil {

    /**
     * The id of the app's resource of the given type ("drawable", "string"...) and name, or 0 when
     * there is none.
     */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Parses a colour such as "#FF8800" into its red, green and blue parts, each in 0..1.
     */
    public static float[] parseRGBFromString(String rgb) {
        int color = Color.parseColor(rgb);
        // Color.parseColor throws IllegalArgumentException on an unknown string, and any alpha is
        // dropped. For example, "#FF8800" gives 1.0, about 0.533 (136/255) and 0.0.
        return new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f};
    }
}
