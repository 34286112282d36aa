// Stand-in for the InMobi SDK's native view factory: lays an asset out at its origin with its start size, both in dp.
package com.inmobi.ads;

import android.content.res.Resources;
import android.view.ViewGroup;

final class NativeViewFactory {

    static ViewGroup.LayoutParams createLayoutParams(NativeAsset asset, ViewGroup parent) {
        AssetStyle style = asset.getAssetStyle();
        NativeContainerLayout.LayoutParams params = new NativeContainerLayout.LayoutParams(
                (int) toPixels(style.start.x), (int) toPixels(style.start.y));
        params.setMarginStart((int) toPixels(style.origin.x));
        params.topMargin = (int) toPixels(style.origin.y);
        return params;
    }

    static float toPixels(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
