// Stand-in for Facebook Audience Network's NativeAdScrollView: an empty strip in the template's background colour, since no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class NativeAdScrollView extends LinearLayout {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type,
                              NativeAdViewAttributes attributes) {
        super(context);
        setBackgroundColor(attributes.backgroundColor);
    }
}
