// Stand-in for the InMobi SDK's asset download batch: the assets of one ad request and who to tell when they are fetched.
package com.inmobi.ads.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class AssetBatch {
    final String id;
    public final String requestId;
    public final List<CachedAsset> assets = new ArrayList<>();
    final AssetStore.BatchListener listener;

    public AssetBatch(String id, String requestId, Set<String> urls, AssetStore.BatchListener listener) {
        this.id = id;
        this.requestId = requestId;
        this.listener = listener;
        for (String url : urls) {
            assets.add(new CachedAsset(url));
        }
    }

    @Override
    public String toString() {
        return "AssetBatch{" + id + ", " + assets.size() + " assets}";
    }
}
