package com.appsflyer.adf;

import android.app.Activity;

import com.appsflyer.adx.OnAdListener;
import com.appsflyer.adx.WaterFallAdListener;

/**
 * A network adapter of the InterstitialAd waterfall, built by reflection with this
 * constructor's arguments; it reports to waterFallAdListener so a failed ad hands on to the next.
 */
public abstract class BaseFullscreenAd {
    public static int flowCounter;

    protected final Activity activity;
    protected final String networkAdId;
    protected final String adId;
    protected final OnAdListener adListener;
    protected WaterFallAdListener waterFallAdListener;

    public BaseFullscreenAd(Activity activity, String networkAdId, String adId, OnAdListener adListener) {
        this.activity = activity;
        this.networkAdId = networkAdId;
        this.adId = adId;
        this.adListener = adListener;
    }

    public void setWaterFallAdListener(WaterFallAdListener waterFallAdListener) {
        this.waterFallAdListener = waterFallAdListener;
    }

    public abstract void showAd();
}
