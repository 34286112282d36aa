// Stand-in for CloudTech's CTService: init does nothing and every native request answers no fill later on the main looper.
package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CTService {
    private CTService() {
    }

    public static void init(Context context, String slotId) {
    }

    public static void getAdvanceNative(String slotId, Context context, CTImageRatioType ratio,
                                        boolean preloadImage, CTAdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdviewGotAdFail(new CTAdvanceNative(context)));
    }
}
