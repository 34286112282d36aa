package com.appsflyer.adx;

import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;

public interface OnNativeFacebookListener {

    /**
     * 加载Facebook第三方成功
     *
     * @param facebookNative 获取到的Facebook第三方NativeAd
     * @param linearLayout   Native广告的布局
     */
    void onSuccess(NativeAd facebookNative, LinearLayout linearLayout);
}
