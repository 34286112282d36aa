// Stand-in for GPUImage 1.x GPUImageBilateralFilter: keeps its distance normalization factor; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBilateralFilter extends GPUImageFilter {
    private float mDistanceNormalizationFactor;

    public void setDistanceNormalizationFactor(float factor) {
        mDistanceNormalizationFactor = factor;
    }
}
