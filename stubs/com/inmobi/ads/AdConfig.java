// Stand-in for the InMobi SDK's ad configuration: only the viewability rule of an impression.
package com.inmobi.ads;

final class AdConfig {

    static final class ViewabilityConfig {
        int minVisiblePercent;
        int minVisibleDuration;
    }
}
