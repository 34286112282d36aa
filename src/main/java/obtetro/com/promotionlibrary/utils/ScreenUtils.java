package obtetro.com.promotionlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ScreenUtils {

    /**
     * Converts dp to pixels for the context's display, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 10 dp at density 2.625 gives 26.25 + 0.5, which
        // becomes 26 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the bitmap scaled to exactly newWidth by newHeight.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        // The true filter argument smooths the result when scaling.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
