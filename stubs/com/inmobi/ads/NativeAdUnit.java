// Stand-in for the InMobi SDK's native ad unit: there is no ad network here, so every load answers no fill, asynchronously, through its listener.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

final class NativeAdUnit extends AdUnit {
    String keywords;
    Map<String, String> extras;
    AdUnit.Listener listener;

    void setPreloading(boolean preloading) {
    }

    void load(boolean preload) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    static final class Factory {
        static NativeAdUnit create(Context context, AdRequestParams params, int hash, AdUnit.Listener listener, int count) {
            NativeAdUnit unit = new NativeAdUnit();
            unit.listener = listener;
            return unit;
        }
    }
}
