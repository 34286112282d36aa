// Stand-in for the Xsolla Android SDK: no payment form can be opened here, so nothing is paid.
package com.xsolla.android.sdk;

import android.content.Context;
import android.util.Log;

public class XsollaSDK {
    public static void createPaymentForm(Context context, String token, boolean isSandbox) {
        Log.w("XsollaSDK", "No Xsolla payment form here" + (isSandbox ? " (sandbox)" : "") + ": nothing is paid");
    }
}
