// Stand-in for the InMobi SDK's background ad fetcher: no ad server can be reached here, so a fetch ends at once with no ads.
package com.inmobi.ads;

final class AdFetcher {

    static AdFetcher getInstance(String adType) {
        return new AdFetcher();
    }

    void fetchAds(AdRequestPayload payload) {
    }
}
