// Stand-in for the InMobi SDK's visibility tracker of views outside an Activity: nothing is measured.
package com.inmobi.ads;

final class ContextViewability extends VisibilityTracker {
    ContextViewability(VisibilityChecker checker, AdConfig.ViewabilityConfig config) {
        super(checker);
    }
}
