package com.dorreto.listener;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;

/**
 * Adapter over the CloudTech ad listener: callers override only the callbacks they need.
 */
public abstract class AdviewListener implements CTAdEventListener {

    /**
     * An event that is not overridden is dropped without notice.
     */
    @Override
    public void onAdviewGotAdSucceed(CTNative ctNative) {
    }

    @Override
    public void onAdviewGotAdFail(CTNative ctNative) {
    }

    @Override
    public void onAdviewClicked(CTNative ctNative) {
    }
}
