// Stand-in for GPUImage 1.x GPUImageVignetteFilter: keeps its vignette colour (r, g, b in 0..1); nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private float[] mVignetteColor;

    public void setVignetteColor(float[] vignetteColor) {
        mVignetteColor = vignetteColor;
    }

    public float[] getVignetteColor() {
        return mVignetteColor;
    }
}
