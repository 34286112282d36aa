// Stand-in for the InMobi SDK's background ad fetcher: no ad server can be reached here, so a fetch ends at once with no ads.
package com.inmobi.ads;

import java.util.HashMap;
import java.util.Map;

final class AdFetcher {

    private static final Map<String, AdFetcher> fetchers = new HashMap<>();

    static synchronized AdFetcher getInstance(String adType) {
        AdFetcher fetcher = fetchers.get(adType);
        if (fetcher == null) {
            fetcher = new AdFetcher();
            fetchers.put(adType, fetcher);
        }
        return fetcher;
    }

    void fetchAds(AdRequestPayload payload) {
    }
}
