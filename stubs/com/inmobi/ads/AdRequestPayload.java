// Stand-in for the InMobi SDK's background fetch payload: the fetcher stand-in fetches nothing, so it holds nothing.
package com.inmobi.ads;

import java.util.Map;

final class AdRequestPayload {

    static AdRequestPayload create(long placementId, Map<String, String> extras, String adType, String tagName) {
        return new AdRequestPayload();
    }
}
