// Stand-in for GPUImage 1.x GPUImageTwoInputFilter: keeps the second input's bitmap and texture id; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    public int mFilterSourceTexture2 = -1;
    private Bitmap mBitmap;

    public GPUImageTwoInputFilter() {
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        // A recycled bitmap is kept too, while the library ignores one.
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
