// Stand-in for CloudTech's ad event listener: the callbacks of a native ad request.
package com.cloudtech.ads.core;

public interface CTAdEventListener {
    void onAdviewGotAdSucceed(CTNative ctNative);

    void onAdviewGotAdFail(CTNative ctNative);

    void onAdviewClicked(CTNative ctNative);
}
