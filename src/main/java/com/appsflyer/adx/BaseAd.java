package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

/**
 * A network adapter of the AdView waterfall, built by reflection with this constructor's
 * arguments. It shows its ad in adContainer and tells the waterfall through listener when it
 * fails, so the next ad is tried.
 */
public abstract class BaseAd {
    /**
     * Static, so every banner adapter shares this one count.
     */
    public static int impressionCount;

    protected Context context;
    protected String adUnitId;
    protected String placementId;
    protected LinearLayout adContainer;
    /**
     * Starts empty rather than null, and this constructor does not set it.
     */
    protected String adSize = "";
    /**
     * Null until setListener is called.
     */
    protected InternalAdListerner listener;
    /** The app's listener, under the names both adapters use for it. */
    protected OnAdViewListener callback;
    protected OnAdViewListener adViewListener;

    /**
     * config is not stored by this constructor. The app listener is kept under both field names.
     */
    public BaseAd(Context context, String adUnitId, String placementId, HashMap<String, String> config,
                  LinearLayout adContainer, OnAdViewListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        this.adContainer = adContainer;
        this.callback = listener;
        this.adViewListener = listener;
    }

    public abstract void setListener(InternalAdListerner listener);

    public abstract void showAd();
}
