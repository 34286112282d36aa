// Stand-in for the DU ad SDK's InterstitialAd: load() answers onAdFail with no fill later on the main looper.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public enum Type {
        SCREEN
    }

    private AbsInterstitialListener listener;

    public InterstitialAd(Context context, int placementId, Type type) {
    }

    public void setInterstitialListener(AbsInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFail(AdError.NO_FILL_ERROR_CODE);
            }
        });
    }

    public void show() {
    }
}
