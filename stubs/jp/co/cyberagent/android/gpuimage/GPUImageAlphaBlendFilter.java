// Stand-in for GPUImage 1.x GPUImageAlphaBlendFilter: keeps its mix (0 = first input, 1 = second); nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAlphaBlendFilter extends GPUImageTwoInputFilter {
    private float mMix;

    public GPUImageAlphaBlendFilter(float mix) {
        mMix = mix;
    }

    public void setMix(float mix) {
        mMix = mix;
    }

    public float getMix() {
        return mMix;
    }
}
