// Stand-in for CloudTech's CTNative: the ad object a request hands to its listener.
package com.cloudtech.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

public class CTNative extends FrameLayout {
    public CTNative(Context context) {
        super(context);
    }
}
