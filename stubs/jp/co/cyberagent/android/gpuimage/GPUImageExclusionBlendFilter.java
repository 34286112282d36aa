// Stand-in for GPUImage 1.x GPUImageExclusionBlendFilter: keeps its bitmap (GPUImageTwoInputFilter); nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
}
