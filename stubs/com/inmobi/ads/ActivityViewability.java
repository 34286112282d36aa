// Stand-in for the InMobi SDK's visibility tracker of views in an Activity: holds the Activity.
package com.inmobi.ads;

import android.app.Activity;

final class ActivityViewability extends VisibilityTracker {
    final Activity activity;

    ActivityViewability(VisibilityChecker checker, Activity activity) {
        super(checker);
        this.activity = activity;
    }
}
