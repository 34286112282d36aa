// Stand-in for the InMobi SDK's background fetch payload: holds what to fetch.
package com.inmobi.ads;

import java.util.Map;

final class AdRequestPayload {
    final long placementId;
    final Map<String, String> extras;
    final String adType;
    final String tagName;

    private AdRequestPayload(long placementId, Map<String, String> extras, String adType, String tagName) {
        this.placementId = placementId;
        this.extras = extras;
        this.adType = adType;
        this.tagName = tagName;
    }

    static AdRequestPayload create(long placementId, Map<String, String> extras, String adType, String tagName) {
        return new AdRequestPayload(placementId, extras, adType, tagName);
    }
}
