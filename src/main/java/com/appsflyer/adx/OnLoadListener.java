/*
 * Reports whether a load produced at least one creatable ad (onAd) or none (onNoAd).
 */
package com.appsflyer.adx;

public interface OnLoadListener {

    /**
     * 获取到其中一种广告时执行
     */
    void onAd();

    /**
     * 没有获取到广告时执行
     */
    void onNoAd();

}
