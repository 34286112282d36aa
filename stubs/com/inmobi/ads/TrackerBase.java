// Stand-in for the InMobi SDK's impression tracking base: one impression tracker per context; the Activity lifecycle callbacks do nothing.
package com.inmobi.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

abstract class TrackerBase implements Application.ActivityLifecycleCallbacks {
    final Map<Context, ImpressionTracker> trackers = new WeakHashMap<>();
    final VisibilityTracker.VisibilityChecker viewability = new VisibilityTracker.VisibilityChecker();
    ImpressionTracker.Listener listener;
    boolean callbacksRegistered;

    abstract void trackImpression(Context context, View view, NativeAdData data, AdConfig.ViewabilityConfig config);

    abstract ImpressionTracker getTracker(Context context, AdConfig.ViewabilityConfig config);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
