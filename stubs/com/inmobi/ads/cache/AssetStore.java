// Stand-in for the InMobi SDK's asset downloader: nothing can be downloaded here, so every batch fails, asynchronously, through its listener.
package com.inmobi.ads.cache;

import android.os.Handler;
import android.os.Looper;

public final class AssetStore {

    public interface BatchListener {
        void onAssetsFetchSuccess(AssetBatch batch);

        void onAssetsFetchFailure(AssetBatch batch);
    }

    private static final AssetStore instance = new AssetStore();

    public static AssetStore getInstance() {
        return instance;
    }

    public void addBatch(AssetBatch batch) {
        if (batch.listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> batch.listener.onAssetsFetchFailure(batch));
        }
    }
}
