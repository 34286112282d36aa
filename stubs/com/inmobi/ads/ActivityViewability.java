// Stand-in for the InMobi SDK's visibility tracker of views in an Activity: nothing is measured.
package com.inmobi.ads;

import android.app.Activity;

final class ActivityViewability extends VisibilityTracker {
    ActivityViewability(VisibilityChecker checker, Activity activity) {
        super(checker);
    }
}
