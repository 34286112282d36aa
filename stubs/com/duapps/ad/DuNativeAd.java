// Stand-in for the DU ad SDK's DuNativeAd: load() and fill() answer no fill later on the main looper; nothing is cached.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private DuAdListener listener;

    public DuNativeAd(Context context, int placementId) {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL_ERROR);
            }
        });
    }

    /** Pre-caching asks the network like load() and gets the same answer. */
    public void fill() {
        load();
    }

    public DuNativeAd getCacheAd() {
        return null;
    }

    public void destory() {
        listener = null;
    }

    public String getTitle() {
        return null;
    }

    public String getShortDesc() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }
}
