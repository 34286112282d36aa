// Stand-in for the InMobi SDK's impression tracker: keeps the views it tracks; no impression is counted or reported.
package com.inmobi.ads;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

final class ImpressionTracker {

    interface Listener {
    }

    final AdConfig.ViewabilityConfig config;
    final VisibilityTracker visibilityTracker;
    final Listener listener;
    final Map<View, NativeAdData> trackedViews = new WeakHashMap<>();

    ImpressionTracker(AdConfig.ViewabilityConfig config, VisibilityTracker visibilityTracker, Listener listener) {
        this.config = config;
        this.visibilityTracker = visibilityTracker;
        this.listener = listener;
    }

    void trackImpression(View view, NativeAdData data, int minVisiblePercent, int minVisibleDuration) {
        trackedViews.put(view, data);
    }
}
