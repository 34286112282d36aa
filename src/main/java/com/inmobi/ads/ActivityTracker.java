/*
 * Creates and caches one ImpressionTracker per Context, then hands it the view, ad data and the
 * config's minimum visible percent and duration. An Activity context gets activity-based
 * viewability, and any other context gets context-based viewability built from the config. The
 * first Activity seen on SDK 15 or later registers this object for the application's activity
 * lifecycle callbacks.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Tracker that, for an Activity context, uses activity based viewability
 * and registers for the application's activity lifecycle callbacks.
 */
public class ActivityTracker extends TrackerBase {

	private static final String logTag = ActivityTracker.class.getSimpleName();

	@Override
	final void trackImpression(@NonNull final Context context, @NonNull final View view, @NonNull final NativeAdData data, @NonNull final AdConfig.ViewabilityConfig config) {
		ImpressionTracker tracker = getTracker(context, config);
		tracker.trackImpression(view, data, config.minVisiblePercent, config.minVisibleDuration);
	}

	@Override final ImpressionTracker getTracker(@NonNull final Context context, final AdConfig.ViewabilityConfig config) {
		ImpressionTracker tracker = trackers.get(context);
		if (tracker == null) {
			if (context instanceof Activity) {
				tracker = new ImpressionTracker(config, new ActivityViewability(viewability, (Activity) context), listener);
				// The flag is set right after registering, so registration happens at most once
				// per tracker object, and later Activities rely on it.
				if (Build.VERSION.SDK_INT >= 15 && !callbacksRegistered) {
					((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
					callbacksRegistered = true;
				}
			}
			else {
				tracker = new ImpressionTracker(config, new ContextViewability(viewability, config), listener);
			}
			// Because of the cache, a later call with the same context returns this tracker, which
			// keeps the config from the first call.
			trackers.put(context, tracker);
		}
		return tracker;
	}
}
