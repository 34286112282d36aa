/*
 * Callbacks handed to each created fullscreen ad, reporting when it is shown and dismissed.
 */
package com.appsflyer.adx;

public interface OnAdListener {

    /**
     * 广告展示时执行。
     */
    void onInterstitialDisplayed(Ad ad);

    /**
     * 广告消失时执行。
     */
    void onInterstitialDismissed(Ad ad);

}
