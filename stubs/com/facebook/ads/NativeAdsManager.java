// Stand-in for Facebook Audience Network's NativeAdsManager: every load answers no fill, later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        Listener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onAdError(AdError.NO_FILL));
        }
    }

    /** No ad is ever loaded. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
