package com.appsflyer.adf;

import com.appsflyer.adx.WaterFallAdListener;

/**
 * A network adapter of the InterstitialAd waterfall, built by reflection; it reports to
 * waterFallAdListener so a failed ad hands on to the next.
 */
public abstract class BaseFullscreenAd {
    /**
     * Static, so one count is shared by every adapter.
     */
    public static int flowCounter;

    protected WaterFallAdListener waterFallAdListener;

    public void setWaterFallAdListener(WaterFallAdListener waterFallAdListener) {
        this.waterFallAdListener = waterFallAdListener;
    }

    public abstract void showAd();
}
