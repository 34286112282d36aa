// Stand-in for GPUImage 1.x GPUImageColorBurnBlendFilter: keeps its bitmap (GPUImageTwoInputFilter); nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
}
