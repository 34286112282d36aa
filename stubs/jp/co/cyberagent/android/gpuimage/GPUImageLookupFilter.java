// Stand-in for GPUImage 1.x GPUImageLookupFilter: keeps its bitmap (GPUImageTwoInputFilter); nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
