// Stand-in for the InMobi SDK's visibility trackers: the base of ActivityViewability and ContextViewability.
package com.inmobi.ads;

abstract class VisibilityTracker {
    VisibilityTracker(VisibilityChecker checker) {
    }

    static final class VisibilityChecker {
    }
}
