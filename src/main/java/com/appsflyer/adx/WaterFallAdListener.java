package com.appsflyer.adx;

/**
 * Links a fullscreen ad to the next one of the waterfall: a failed ad hands on to the next.
 */
public interface WaterFallAdListener {
    void onAdLoaded();

    void onAdFailed();
}
