// Stand-in for GPUImage 1.x GPUImageBrightnessFilter: keeps its brightness; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float mBrightness;

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public float getBrightness() {
        return mBrightness;
    }
}
