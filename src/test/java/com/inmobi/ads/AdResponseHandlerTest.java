/*
 * Feeds AdResponseHandler hand-written server bodies and records every listener callback and event
 * name in calls, in order. Each test uses a new placement id because AdCacheManager keeps cached
 * ads across tests. HTML ads deliver the first ad and cache the rest. inmobiJson ads are cached
 * and their assets fetched. Asking for an ad serves the cache before the server. No server can be
 * reached, so any real request ends in a failure once the looper runs.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdResponseHandlerTest {

    private static final InMobiAdRequest.MonetizationContext CONTEXT =
            InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_OTHER;
    private static long nextPlacement = 1000; // a placement per test, as the ad cache lives on

    private final List<String> calls = new ArrayList<>();
    private final List<Ad> delivered = new ArrayList<>();
    private final List<Map<String, Object>> eventData = new ArrayList<>();
    private AdResponseHandler handler;
    private long placement;

    @Before
    public void setUp() {
        placement = nextPlacement++;
        // Every callback adds to calls. onEvent also keeps its data map, so eventData indices
        // count events only.
        handler = new AdResponseHandler(new AdResponseHandler.AdResponseListener() {
            public void onAdFetchFailed(long placementId, InMobiAdRequestStatus status) {
                calls.add("failed " + status.statusCode);
            }

            public void onAdAssetsFetched(long placementId, boolean preload) {
                calls.add("assets " + (placementId == placement) + " " + preload);
            }

            public void onAdFetched(long placementId, Ad ad) {
                calls.add("fetched " + ad.adId);
                delivered.add(ad);
            }

            public void onAdLoaded(long placementId, Ad ad, long contentChangeObserver) {
                calls.add("loaded " + ad.adId);
            }

            public void onEvent(String category, String eventName, Map<String, Object> data) {
                calls.add(eventName);
                eventData.add(data);
            }
        });
        AdRequestParams params = new AdRequestParams();
        params.placementId = placement;
        params.adType = "banner";
        params.monetizationContext = CONTEXT;
        params.requestTimeout = 15;
        params.settings = new ViewTracker.Settings();
        // At most two ads per request and five cached, with a refill once fewer than one remains.
        params.settings.maxAdsPerRequest = 2;
        params.settings.maxCachedAds = 5;
        params.settings.minCachedAds = 1;
        params.settings.timeToLive = 3600;
        handler.adRequest = params;
    }

    private AdResponse response(String body) {
        // The request copies the handler's ad type and per-request count, so the response matches
        // the current settings.
        AdNetworkRequest request = new AdNetworkRequest("account", placement, null, null);
        request.adType = handler.adRequest.adType;
        request.requestedAdCount = handler.adRequest.settings.maxAdsPerRequest;
        return new AdResponse(request, null, new AdResponse.NetworkResponse(body, null));
    }

    @Test
    public void htmlResponseDeliversFirstAdCachesTheRestAndServesTheCacheNext() {
        handler.onAdRequestSucceeded(response("{\"requestId\":\" r1 \",\"ads\":["
                + "{\"markupType\":\"html\"},{\"markupType\":\"html\"},{\"markupType\":\"html\"}]}"));
        // Three ads came back, but the request count is two. The request id " r1 " is trimmed,
        // giving r1_0, which is delivered, and r1_1, which is cached.
        assertEquals("[ServerFill, fetched r1_0]", calls.toString());
        assertEquals(2, eventData.get(0).get("numberOfAdsReturned"));
        assertEquals(1, AdCacheManager.getCachedAdCount(placement, null, CONTEXT));

        calls.clear();
        String requestId = handler.getAdForRequest(false);
        assertEquals(delivered.get(0).requestId, requestId);
        // the cache is now below minCachedAds, so a preload request goes out (and fails: no server here)
        assertEquals("[AdCacheHit, ServerCallInitiated, fetched r1_1]", calls.toString());
        // eventData index 2 is the ServerCallInitiated data, after ServerFill at 0 and AdCacheHit
        // at 1.
        assertEquals("1", eventData.get(2).get("isPreloaded"));
        assertEquals("1", handler.adRequest.additionalParams.get("preload-request"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, calls.size()); // a refill failing after a cache hit is not reported
    }

    @Test
    public void noFillParseErrorAndNetworkErrorAreReportedAsFetchFailures() {
        handler.onAdRequestSucceeded(response("{\"requestId\":\"r2\",\"ads\":[]}"));
        handler.onAdRequestSucceeded(response("{\"requestId\":\"r3\",\"ads\":[{\"noMarkup\":1}]}"));
        handler.onAdRequestSucceeded(response("no json"));
        assertEquals("[ServerNoFill, failed NO_FILL, failed INTERNAL_ERROR, ServerError, failed INTERNAL_ERROR]",
                calls.toString());
        // Index 1 is ServerError's data, because the ad without markup raised no event.
        assertEquals("ParsingError", eventData.get(1).get("errorCode"));

        calls.clear();
        handler.getAdForRequest(false); // nothing cached: asks the server, which can't be reached here
        ShadowLooper.idleMainLooper();
        assertEquals("[ServerCallInitiated, ServerError, failed NETWORK_UNREACHABLE]", calls.toString());
        // A request that is not a cache refill is marked as not preloaded.
        assertEquals("0", handler.adRequest.additionalParams.get("preload-request"));
    }

    @Test
    public void inMobiJsonAdsAreCachedAndTheirAssetsFetchedByAdType() {
        String body = "{\"requestId\":\"r4\",\"ads\":[{\"markupType\":\"inmobiJson\",\"assetUrls\":[\"file:/v.mp4\"]},"
                + "{\"markupType\":\"inmobiJson\"}]}";
        handler.adRequest.adType = "int";
        handler.onAdRequestSucceeded(response(body));
        // The first ad is reported loaded at once rather than fetched. Both ads stay in the cache
        // for now.
        assertEquals("[ServerFill, loaded r4_0]", calls.toString());
        assertEquals(2, AdCacheManager.getCachedAdCount(placement, null, CONTEXT));
        ShadowLooper.idleMainLooper(); // the top ad's video can't be downloaded here
        assertEquals("[ServerFill, loaded r4_0, VideoAssetDownloadFailed, assets true false]", calls.toString());
        // The ad whose video failed has left the cache, leaving one.
        assertEquals(1, AdCacheManager.getCachedAdCount(placement, null, CONTEXT));

        calls.clear();
        handler.adRequest.adType = "native";
        handler.adRequest.settings.minCachedAds = 0;
        handler.onAdRequestSucceeded(response("{\"requestId\":\"r5\",\"ads\":[{\"markupType\":\"inmobiJson\"}]}"));
        // the shown ad is the oldest one taken back out of the cache; it has no assets, so it is ready
        assertEquals("[ServerFill, fetched r4_1, assets true true]", calls.toString());
        // r4_1 left the cache and the r5 ad went in, so the count is still one.
        assertEquals(1, AdCacheManager.getCachedAdCount(placement, null, CONTEXT));
    }
}
