// Stand-in for GPUImage 1.x GPUImageLightenBlendFilter: keeps its bitmap (GPUImageTwoInputFilter); nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
}
