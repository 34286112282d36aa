// Stand-in for the InMobi SDK's RecyclerView renderer of a native ad: shows no pages; nothing to free.
package com.inmobi.ads;

final class NativeRecyclerViewAdapter implements AdRenderer {
    NativeRecyclerViewAdapter(AssetGroup assetGroup, AssetViewRenderer renderer) {
    }

    @Override
    public void destroy() {
    }
}
