// Stand-in for GPUImage 1.x GPUImageHardLightBlendFilter: keeps its bitmap (GPUImageTwoInputFilter); nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {
}
