// Stand-in for GPUImage 1.x GPUImageContrastFilter: keeps its contrast; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float mContrast;

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    public float getContrast() {
        return mContrast;
    }
}
