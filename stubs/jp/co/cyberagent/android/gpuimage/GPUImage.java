// Stand-in for GPUImage 1.x GPUImage (a GL renderer, not rebuilt): the filter is not applied; the "filtered" bitmap is a plain copy.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    /**
     * There is no OpenGL ES 2.0 check, unlike the library, which throws without it.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
