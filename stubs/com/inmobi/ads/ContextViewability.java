// Stand-in for the InMobi SDK's visibility tracker of views outside an Activity: holds the viewability rule.
package com.inmobi.ads;

final class ContextViewability extends VisibilityTracker {
    final AdConfig.ViewabilityConfig config;

    ContextViewability(VisibilityChecker checker, AdConfig.ViewabilityConfig config) {
        super(checker);
        this.config = config;
    }
}
