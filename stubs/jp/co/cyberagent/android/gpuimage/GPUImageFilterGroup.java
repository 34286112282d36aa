// Stand-in for GPUImage 1.x GPUImageFilterGroup: keeps its filters and their flattened list; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    /** The filters in drawing order, with nested groups replaced by their own merged filters. */
    public List<GPUImageFilter> getMergedFilters() {
        List<GPUImageFilter> merged = new ArrayList<GPUImageFilter>();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                merged.addAll(((GPUImageFilterGroup) filter).getMergedFilters());
            } else {
                merged.add(filter);
            }
        }
        return merged;
    }
}
