package com.appsflyer.adx;

import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public interface OnNativeAdmobListener {

    /**
     * 加载App案例成功
     *
     * @param adView         获取到的AdMob第三方NativeAppInstallAdView
     * @param linearLayout   Native广告的布局
     */
    void onAppInstallAdSuccess(NativeAppInstallAdView adView, LinearLayout linearLayout);

    /**
     * 加载Content案例成功
     *
     * @param adView         获取到的AdMob第三方NativeContentAdView
     * @param linearLayout   Native广告的布局
     */
    void onContentAdSuccess(NativeContentAdView adView, LinearLayout linearLayout);
}
