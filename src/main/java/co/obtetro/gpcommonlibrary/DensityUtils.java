package co.obtetro.gpcommonlibrary;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels with the display density of a context.
 */
public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 2.6 px
        // becomes 3.
        return (int) (dpToPx(context, dp) + 0.5f);
    }
}
