// Stand-in for the DU ad SDK's AbsInterstitialListener: the callbacks of an interstitial load.
package com.duapps.ad;

public abstract class AbsInterstitialListener {
    public abstract void onAdFail(int errorCode);

    public abstract void onAdReceive();

    public abstract void onAdDismissed();
}
