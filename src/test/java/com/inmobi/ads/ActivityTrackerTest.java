/*
 * Checks that ActivityTracker keeps one ImpressionTracker per context. The activity's tracker uses
 * ActivityViewability and the application's a separate one using ContextViewability. Tracking an
 * impression on the activity records the ad data against its view and sets callbacksRegistered.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void keepsOneTrackerPerContextAndRegistersLifecycleCallbacksOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context application = activity.getApplication();
        AdConfig.ViewabilityConfig config = new AdConfig.ViewabilityConfig();
        ActivityTracker tracker = new ActivityTracker();
        View view = new View(activity);
        NativeAdData data = new NativeAdData();

        tracker.trackImpression(activity, view, data, config);
        // This is the tracker trackImpression made, since it already holds the data for the view.
        ImpressionTracker forActivity = tracker.getTracker(activity, config);
        assertSame(data, forActivity.trackedViews.get(view));
        assertTrue(forActivity.visibilityTracker instanceof ActivityViewability);
        assertTrue(tracker.callbacksRegistered);

        ImpressionTracker forApplication = tracker.getTracker(application, config);
        assertNotSame(forActivity, forApplication);
        assertTrue(forApplication.visibilityTracker instanceof ContextViewability);
        // Two entries: one for the activity and one for the application.
        assertEquals(2, tracker.trackers.size());
    }
}
