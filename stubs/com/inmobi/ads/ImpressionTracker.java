// Stand-in for the InMobi SDK's impression tracker: keeps the views it tracks; no impression is counted or reported.
package com.inmobi.ads;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

final class ImpressionTracker {

    interface Listener {
    }

    final VisibilityTracker visibilityTracker;
    final Map<View, NativeAdData> trackedViews = new WeakHashMap<>();

    ImpressionTracker(AdConfig.ViewabilityConfig config, VisibilityTracker visibilityTracker, Listener listener) {
        this.visibilityTracker = visibilityTracker;
    }

    void trackImpression(View view, NativeAdData data, int minVisiblePercent, int minVisibleDuration) {
        trackedViews.put(view, data);
    }
}
