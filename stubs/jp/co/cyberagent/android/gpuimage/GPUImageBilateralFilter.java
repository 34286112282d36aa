// Stand-in for GPUImage 1.x GPUImageBilateralFilter: nothing is drawn, so its distance normalization factor is not kept.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBilateralFilter extends GPUImageFilter {
    public void setDistanceNormalizationFactor(float factor) {
    }
}
