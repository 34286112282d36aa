// Stand-in for the InMobi SDK's visibility trackers: a base holding the visibility checker; ActivityViewability and ContextViewability extend it.
package com.inmobi.ads;

abstract class VisibilityTracker {
    final VisibilityChecker checker;

    VisibilityTracker(VisibilityChecker checker) {
        this.checker = checker;
    }

    static final class VisibilityChecker {
    }
}
