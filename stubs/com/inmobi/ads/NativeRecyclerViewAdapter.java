// Stand-in for the InMobi SDK's RecyclerView renderer of a native ad: holds the pages; nothing to free.
package com.inmobi.ads;

final class NativeRecyclerViewAdapter implements AdRenderer {
    final AssetGroup assetGroup;
    final AssetViewRenderer renderer;

    NativeRecyclerViewAdapter(AssetGroup assetGroup, AssetViewRenderer renderer) {
        this.assetGroup = assetGroup;
        this.renderer = renderer;
    }

    @Override
    public void destroy() {
    }
}
