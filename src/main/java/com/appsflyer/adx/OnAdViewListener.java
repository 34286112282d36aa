package com.appsflyer.adx;

public interface OnAdViewListener {

    /**
     * 当AdView请求广告失败时被执行
     *
     * @param ad 发生错误的Ad
     */
    void onError(Ad ad);


    /**
     * 当广告显示时执行
     *
     * @param ad 被显示的Ad
     */
    void onDisplayed(Ad ad);

    /**
     * 当广告被点击时执行
     *
     * @param ad 被点击的Ad
     */
    void onClick(Ad ad);

    /**
     * 当收到广告时执行
     *
     * @param ad 收到的Ad
     */
    void onReceived(Ad ad);
}
