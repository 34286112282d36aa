package com.appsflyer.adx;

import com.appsflyer.adx.utils.InternalAdListerner;

class AdView$2$3 implements InternalAdListerner {
    final AdView$2 outer;
    final BaseAd ad;

    AdView$2$3(AdView$2 outer, BaseAd ad) {
        this.outer = outer;
        this.ad = ad;
    }

    public void onClick() {
    }

    public void onFalse() {
        if (this.ad != null)
            this.ad.showAd();
    }

    public void onShow() {
    }
}
