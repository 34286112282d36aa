/*
 * Gets ads for one placement either from the shared ad cache or from the ad server, stores parsed
 * ads in the cache, starts asset downloads, and reports results and telemetry events to an
 * AdResponseListener. getAdForRequest reads the adRequest field and tries getCachedAd first,
 * falling back to sendAdRequest. sendAdRequest starts an AdRequestTask, which calls back
 * onAdRequestSucceeded or onAdRequestFailed on this object. The adRequest field must be assigned
 * before getAdForRequest or any callback runs, because those paths dereference it. adCacheHit and
 * requestStartTime are shared across these calls: the first decides whether server outcomes still
 * reach the caller, and the second anchors latency and timeout checks.
 */
package com.inmobi.ads;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.inmobi.ads.cache.AssetBatch;
import com.inmobi.ads.cache.AssetStore;
import com.inmobi.ads.cache.CacheStatus;
import com.inmobi.ads.cache.CachedAsset;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.SizeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to fetch and parse the ad response, load assets, handle precaching logic and notify the result to the caller
 */

class AdResponseHandler implements AdRequestTask.Listener {

    /**
     * Log tag used by fireAdRequest.
     */
    private static final String TAG = AdResponseHandler.class.getSimpleName();

    /**
     * Listener for the AdResponseHandler
     */
    public interface AdResponseListener {
        /**
         * Ad fetch request has failed to load an Ad
         *
         * @param placementId        The placement identifier of the ad fetch request
         * @param adRequestStatus the InMobiAdRequestStatus of the failed fetch request
         */
        void onAdFetchFailed(long placementId, InMobiAdRequestStatus adRequestStatus);

        /**
         * The asset fetch for the ads of a placement has finished
         *
         * @param placementId        The placement identifier of the ad fetch request
         * @param preload            True if the assets were fetched successfully
         */
        void onAdAssetsFetched(long placementId, boolean preload);

        /**
         * Ad has been loaded
         *
         * @param placementId        The placement identifier of the ad fetch request
         * @param ad                 The fetched Ad
         */
        void onAdFetched(long placementId, Ad ad);

        /**
         * Ad has been loaded
         *
         * @param placementId        The placement identifier of the ad fetch request
         * @param ad                 The fetched Ad
         */
        void onAdLoaded(long placementId, Ad ad, long contentChangeObserver);

        /**
         * Used to report an event with its attached values, e.g. "ServerCallInitiated" when a new
         * server call is made or "ServerFill" when ads are retrieved from the ad server
         *
         * @param category        the kind of event, "ads" for all of this handler's events
         * @param eventName       of event name to report
         * @param attachedObjects
         */
        void onEvent(String category, String eventName, Map<String, Object> attachedObjects);
    }

    /**
     * Receives every outcome of this handler: fetch failures, fetched or loaded ads, asset
     * completion, and "ads" telemetry events.
     */
    @NonNull
    final AdResponseListener listener;

    /**
     * Parameters of the current request, read by almost every method and by the asset batch
     * listener; getAdForRequest uses it without a null check.
     */
    @Nullable
    AdRequestParams adRequest;
    boolean adRequestPending;

    /**
     * Shared singleton cache that both reads and writes go through, so ads cached for one handler
     * are visible to others.
     */
    @NonNull
    final AdCacheManager adCacheManager;
    /**
     * Set once getCachedAd has served a cached ad; the server response handlers then skip the
     * caller-facing fetch, load and failure notifications, and the HTML/PUBJSON branch caches the
     * first ad instead of delivering it.
     */
    boolean adCacheHit = false;

    /**
     * elapsedRealtime() value taken in sendAdRequest; it stays 0 until the first server call, so
     * latencies and isWithinTimeout are measured from boot until then.
     */
    private long requestStartTime = 0;

    /**
     * Initialize the handler
     *
     * @param listener The listener for the ad responses
     */
    public AdResponseHandler(AdResponseListener listener) {
        this.listener = listener;
        // Handlers share one AdCacheManager instance.
        adCacheManager = AdCacheManager.getInstance();
    }

    /**
     * Get the ad from server or cache and fetch the assets
     *
     * @return The client request id of the cached ad or of the new ad request
     */
    final String getAdForRequest(boolean isThirdPartyRenderEnabled) {
        // Cache lookup comes first; minCachedAds is the refill threshold that getCachedAd checks
        // after a hit.
        Ad ad = getCachedAd(adRequest.placementId, adRequest.tagValue, adRequest.settings.minCachedAds,
                adRequest.monetizationContext);
        String requestId;
        // Cache miss: the id returned is the clientRequestId of the new server request, and the ad
        // reaches the listener later through onAdRequestSucceeded.
        if (ad == null) {
            //No ad in cache
            requestId = sendAdRequest(adRequest, isThirdPartyRenderEnabled);
        } else {
            requestId = ad.requestId;
            // Cache hit: the ad is delivered synchronously, and its own requestId is returned
            // rather than a new request id.
            listener.onAdFetched(adRequest.placementId, ad);
            // Only INMOBIJSON ads carry downloadable assets, so only they start an asset fetch
            // that ends in onAdAssetsFetched.
            if ("INMOBIJSON".equalsIgnoreCase(ad.getMarkupType())) {
                cacheAssets(new ArrayList<>(Arrays.asList(ad)));
            }
        }
        return requestId;
    }

    /**
     * Compares the milliseconds since the last sendAdRequest with timeout given in seconds; e.g.
     * timeout 5 and 3200 ms elapsed gives 3200 < 5000, so true, while exactly 5000 ms gives false.
     */
    final boolean isWithinTimeout(int timeout) {
        boolean result = false;
        final long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - requestStartTime) < (timeout * 1000)) {
            result = true;
        }
        return result;
    }

    /**
     * Gets an ad response from the cache and removes the expired ads
     *
     * @param slotId  The placement identifier of the ad fetch request
     * @param adTag The tag of the ad request
     * @return An ad response
     */
    @Nullable
    final Ad getCachedAd(long slotId, String adTag, int threshold, InMobiAdRequest.MonetizationContext monetizationContext) {
        Ad ad = null;
        // Ads past settings.timeToLive are purged before counting, so the count and lookup below
        // work on the remaining ads.
        removeExpiredCachedAds();
        int cacheCount = AdCacheManager.getCachedAdCount(
                slotId, adTag, monetizationContext);
        boolean isCacheHit = false;
        // With a count of zero the lookup is skipped and null is returned without any event or
        // refill.
        if (0 != cacheCount) {
            ad = adCacheManager.getAd(slotId, adTag,
                    monetizationContext);
            // getAd can still return null despite a non-zero count; that case is treated as a
            // miss.
            if (null != ad) {
                isCacheHit = true;
            }
        }

        if (isCacheHit) {
            adCacheHit = true;
            //Cache Hit
            Map<String, Object> map = new HashMap<>();
            map.put("clientRequestId", ((ad == null) ? null : ad.requestId));
            listener.onEvent("ads", "AdCacheHit", map);
            //If cache count below threshold fire ad request
            //Check if current ad fetched from cache is last
            if ((cacheCount - 1) < threshold && null != adRequest) {
                if ("native".equals(adRequest.adType)) {
                    fireAdRequest();
                } else {
                    sendAdRequest(adRequest, true);
                }
            }
        }
        return ad;
    }

    /**
     * Called to remove the expired ads from cache
     */
    final void removeExpiredCachedAds() {
        // Without request parameters there is no ad type or TTL to purge by, so nothing is
        // removed.
        if (adRequest == null) return;
        //remove expired ads
        int count = AdCacheManager.removeExpiredAds(adRequest.adType,
                adRequest.settings.timeToLive);
        // The expiry event is sent only when at least one ad was removed.
        if (0 < count) {
            Map<String, Object> map = new HashMap<>();
            map.put("count", count);
            this.listener.onEvent("ads", "AdCacheAdExpired", map);
        }
    }

    /**
     * Refill path for native ads: builds a payload from the current request and hands it to the
     * AdFetcher registered for the ad type, doing nothing if none is found.
     */
    private void fireAdRequest() {
        if (null == adRequest) {
            return;
        }
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                "Cached ad count below threshold, firing ad request for Placement : "
                        + adRequest.placementId);
        AdFetcher adFetcher = AdFetcher.getInstance(adRequest.adType);
        if (null != adFetcher) {
            AdRequestPayload adRequestPayload = AdRequestPayload.create(adRequest.placementId,
                    adRequest.extras, adRequest.adType,
                    adRequest.tagName);
            adFetcher.fetchAds(adRequestPayload);
        }
    }

    /**
     * Initiates a call to the Ad Server to get the ad
     *
     * @param adRequestParams The ad request parameters
     * @return The client request id of the AdRequest
     */
    @NonNull
    final String sendAdRequest(AdRequestParams adRequestParams, boolean isThirdPartyRenderEnabled) {

        if (adRequestParams != null) {
            // The preload flag is added only when absent, so a value already in additionalParams
            // wins; otherwise it is "1" when isThirdPartyRenderEnabled and "0" if not, and a newly
            // created map is stored back on the params.
            String preloadKey = "preload-request";
            Map<String, String> map = adRequestParams.additionalParams;

            if (map == null) {
                map = new HashMap<>();
            }

            if (!map.containsKey(preloadKey)) {
                map.put(preloadKey, String.valueOf(isThirdPartyRenderEnabled ? 1 : 0));
                adRequestParams.additionalParams = map;
            }
        }
        CacheStatus.getInstance();
        AdNetworkRequest request = new AdNetworkRequest(adRequestParams.accountId, adRequestParams.placementId,
                adRequestParams.userIdInfo, CacheStatus.getStatus());
        request.tagName = adRequestParams.tagName;
        request.extras = adRequestParams.extras;
        request.adType = adRequestParams.adType;
        request.locale = adRequestParams.locale;
        // requestedAdCount later caps how many ads parseAdResponse reads from the response.
        request.requestedAdCount = adRequestParams.settings.maxAdsPerRequest;
        request.additionalParams = adRequestParams.additionalParams;
        request.locale = adRequestParams.locale;
        request.tagValue = adRequestParams.tagValue;
        // requestTimeout is in seconds; the network layer gets milliseconds for both connect and
        // read.
        request.connectTimeout = adRequestParams.requestTimeout * 1000;
        request.readTimeout = adRequestParams.requestTimeout * 1000;
        request.monetizationContext = adRequestParams.monetizationContext;
        // The start time is recorded just before the task starts, so ServerFill, ServerNoFill and
        // ServerError latencies and isWithinTimeout all measure from this call.
        requestStartTime = SystemClock.elapsedRealtime();
        AdRequestTask task = new AdRequestTask(request, this);
        task.start();
        Map<String, Object> map = new HashMap<>();
        // Reports the preload flag actually sent, falling back to "0" when there are no additional
        // params.
        map.put("isPreloaded", adRequestParams.additionalParams != null ? adRequestParams.additionalParams.get("preload-request") : "0");
        map.put("clientRequestId", request.clientRequestId);
        this.listener.onEvent("ads", "ServerCallInitiated", map);
        return request.clientRequestId;
    }

    /**
     * Parses the ad response, downloads the ad assets and notifies the result to the caller
     *
     * @param adResponse The ad response
     */
    @Override
    public final void onAdRequestSucceeded(AdResponse adResponse) {
        // A null result means the body could not be parsed or every ad in it was rejected
        // (INTERNAL_ERROR); an empty list means the server had no ads (NO_FILL).
        List<Ad> adList = parseAdResponse(adResponse);
        if (null == adList) {
            new StringBuilder("Could not parse ad response:").append(adResponse.networkResponse.responseBody);
            // A failure is reported only when the caller has not already been given a cached ad.
            if (!adCacheHit) {
                this.listener.onAdFetchFailed(adRequest.placementId, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR));
            }
            return;
        } else if (0 == adList.size()) {
            new StringBuilder("Ad response received but no ad available:").append(adResponse.networkResponse.responseBody);
            Map<String, Object> map = new HashMap<>();
            map.put("loadLatency", (SystemClock.elapsedRealtime() - requestStartTime));
            this.listener.onEvent("ads", "ServerNoFill", map);
            if (!adCacheHit) {
                this.listener.onAdFetchFailed(adRequest.placementId,
                        new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
            return;
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("numberOfAdsReturned", (adList.size()));
            map.put("loadLatency", (SystemClock.elapsedRealtime() - requestStartTime));
            this.listener.onEvent("ads", "ServerFill", map);
        }
        // The first ad's markup type decides how the whole list is handled; a null type ends
        // processing after the ServerFill event.
        String adContentTypeString = adList.get(0).getMarkupType();
        Ad firstAd = adList.get(0);

        if (null == adContentTypeString) {
            return;
        }
        switch (adContentTypeString.toUpperCase(Locale.ENGLISH)) {
            case "HTML":
            case "PUBJSON":
                // Without a cache hit the first ad goes straight to the listener and the rest are
                // cached; e.g. 3 ads gives subList(1, 3), which caches ads 1 and 2. With a cache
                // hit all 3 are cached.
                int from = adCacheHit ? 0 : 1;
                adList = adList.subList(from, adList.size());
                adCacheManager.cacheAds(adList, adRequest.placementId,
                        adRequest.settings.maxCachedAds, adRequest.adType,
                        adRequest.monetizationContext);
                if (!adCacheHit) {
                    this.listener.onAdFetched(adRequest.placementId, firstAd);
                }
                break;
            case "INMOBIJSON":
                // For interstitial ("int") requests every ad, including the first, is cached, and
                // the first ad is reported through onAdLoaded with its timestamp.
                if ("int".equals(adRequest.adType)) {
                    adList = adList.subList(0, adList.size());
                    adCacheManager.cacheAds(adList, adRequest.placementId,
                            adRequest.settings.maxCachedAds, adRequest.adType, adRequest.monetizationContext);

                    //Notify Application no cache use case
                    if (!adCacheHit) {
                        this.listener.onAdLoaded(adRequest.placementId,
                                firstAd, firstAd.timestamp);
                    }
                } else if ("native".equals(adRequest.adType)) {
                    // For native requests everything is cached first; without a cache hit the ad
                    // to deliver is then taken back out of the cache and put at the front of the
                    // list so its assets are fetched first, with the parsed first ad as fallback.
                    // The cache level is checked again afterwards and a refill starts if it is
                    // below minCachedAds.
                    adCacheManager.cacheAds(adList,
                            adRequest.placementId,
                            adRequest.settings.maxCachedAds, adRequest.adType,
                            adRequest.monetizationContext);
                    if (!adCacheHit) {
                        Ad nativeAd = adCacheManager.getAd(adRequest.placementId, adRequest.tagValue,
                                adRequest.monetizationContext);
                        if (nativeAd != null) {
                            adList.add(0, nativeAd);
                            firstAd = nativeAd;
                        }
                        this.listener.onAdFetched(adRequest.placementId, firstAd);
                        if (null != adRequest) {
                            removeExpiredCachedAds();
                            if (AdCacheManager.getCachedAdCount(adRequest.placementId,
                                    adRequest.tagValue, adRequest.monetizationContext) < adRequest.settings.minCachedAds) {
                                fireAdRequest();
                            }
                        }
                    }
                }

                // Asset downloads run for every INMOBIJSON response regardless of ad type, using
                // the possibly reordered list.
                cacheAssets(adList);

                break;
            // Other markup types are neither cached nor delivered.
            default:
                break;
        }
    }

    /**
     * Only the first ad's batch is given assetBatchListener, so only its completion notifies
     * placements; the other ads' assets are prefetched with no listener. If the first ad has no
     * asset URLs, the placement is told at once that assets are ready and the method returns
     * before queuing batches for the remaining ads.
     */
    final void cacheAssets(List<Ad> adList) {
        if (adList != null && adList.size() > 0) {
            //get first ad
            final Ad topAd = adList.get(0);
            if (topAd != null && topAd.getMarkupType().equalsIgnoreCase(
                    "inmobiJson")) {
                Set<String> urls = topAd.getAssetUrls();
                if (urls.size() == 0) {
                    //No assets to fetch so top ad can be shown immediately
                    this.listener.onAdAssetsFetched(adRequest.placementId, true);
                    return;
                } else {
                    // Each batch gets a random id, and the ad's requestId links the downloaded
                    // assets back to that ad.
                    AssetBatch batch = new AssetBatch(UUID.randomUUID().toString(),
                            topAd.requestId, urls, assetBatchListener);
                    AssetStore.getInstance().addBatch(batch);
                }
            }
            //Fetch other ads assets
            for (Ad nextAd : adList.subList(1, adList.size())) {
                if (nextAd != null && nextAd.getMarkupType().equalsIgnoreCase(
                        "inmobiJson")) {
                    Set<String> urls = nextAd.getAssetUrls();
                    if (urls.size() != 0) {
                        AssetBatch batch = new AssetBatch(
                                UUID.randomUUID().toString(), nextAd.requestId,
                                urls, null);
                        AssetStore.getInstance().addBatch(batch);
                    }
                }
            }
        }
    }

    /**
     * Ad ids are the trimmed server requestId plus "_" and the index, e.g. "abc_0". Only
     * min(returned, requested) ads are read, so 5 returned against 3 requested parses 3. It
     * returns null when ads were present but none could be built, or when the JSON fails to parse
     * (which also emits a ParsingError ServerError event).
     */
    private List<Ad> parseAdResponse(AdResponse response) {
        List<Ad> adList = new ArrayList<>();
        try {
            JSONObject respObj;
            JSONArray adArray;

            respObj = new JSONObject(response.networkResponse.responseBody);
            String rawAdRequestId = respObj.getString("requestId");
            String requestId = rawAdRequestId.trim();
            adArray = respObj.getJSONArray("ads");
            if (adArray != null) {
                int adsReturnedAtServer = adArray.length();
                int adsRequestedFromServer = response.request.requestedAdCount;
                int adsOnServer =
                        Math.min(adsReturnedAtServer, adsRequestedFromServer);
                for (int i = 0; i < adsOnServer; i++) {
                    JSONObject adObj = adArray.getJSONObject(i);
                    String adId = requestId + "_" + i;
                    Ad adUnit = Ad.Factory.fromJson(adObj,
                            response.request.placementId,
                            response.request.adType, response.request.tagValue, adId,
                            response.request.clientRequestId,
                            adRequest.monetizationContext);
                    if (null != adUnit) {
                        adList.add(adUnit);
                    }
                }
                // An empty ads array yields an empty list here, which the caller treats as no fill
                // rather than an error.
                if ((0 < adsOnServer) && adList.isEmpty()) {
                    return null;
                }
            }
        } catch (JSONException e) {
            // response processing failed, notify caller
            Map<String, Object> map = new HashMap<>();
            map.put("errorCode", "ParsingError");
            map.put("reason", e.getLocalizedMessage());
            map.put("loadLatency", (SystemClock.elapsedRealtime() - requestStartTime));
            this.listener.onEvent("ads", "ServerError", map);
            return null;
        }
        return adList;
    }

    /**
     * Notify caller when request for fetching an ad fails
     */
    @Override
    public final void onAdRequestFailed(AdResponse adResponse) {
        // When a cached ad was already served, the network failure is ignored entirely, including
        // the ServerError event.
        if (!adCacheHit) {
            Map<String, Object> map = new HashMap<>();
            map.put("errorCode", String.valueOf(adResponse.networkResponse.error.code.getValue()));
            map.put("reason", adResponse.networkResponse.error.message);
            map.put("loadLatency", (SystemClock.elapsedRealtime() - requestStartTime));
            this.listener.onEvent("ads", "ServerError", map);
            this.listener.onAdFetchFailed(adRequest.placementId,
                    adResponse.requestStatus);
        }
    }

    /**
     * Attached only to the first ad's asset batch. Each asset emits a telemetry event, and every
     * placement with a cached ad using that asset URL is collected. The current placement is then
     * added, and each collected placement is notified once with the result.
     */
    private final AssetStore.BatchListener assetBatchListener = new AssetStore.
            BatchListener() {
        @Override
        public final void onAssetsFetchSuccess(AssetBatch batch) {
            //Notify
            new StringBuilder("onAssetsFetchSuccess of batch ").append(batch.toString());
            List<Long> list = new ArrayList<>();
            if (batch != null) {
                for (CachedAsset asset : batch.assets) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("url", (asset.url));
                    map.put("latency", (asset.latency));
                    map.put("size", (SizeUtils.sizeOf(asset.location)));
                    map.put("clientRequestId", (batch.requestId));
                    // The asset event name depends on whether the asset came from the local cache
                    // or was downloaded.
                    if (asset.fromCache) {
                        listener.onEvent("ads", "GotCachedVideoAsset", map);
                    } else {
                        listener.onEvent("ads", "VideoAssetDownloaded", map);
                    }

                    List<Ad> adList = adCacheManager.getAdsForCachedAsset(asset.url,
                            AdResponseHandler.this.adRequest != null ?
                                    AdResponseHandler.this.adRequest.tagValue : null);
                    new StringBuilder("Found ").append(adList.size()).append(" ads mapping to this asset");
                    for (Ad ad : adList) {
                        // Placement ids are de-duplicated, so a placement whose several ads share
                        // assets is notified only once.
                        if (!list.contains(ad.placementId)) {
                            list.add(ad.placementId);
                        }
                    }
                }
            }
            //Add current placement ID
            if (!list.contains(AdResponseHandler.this.adRequest.placementId)) {
                list.add(AdResponseHandler.this.adRequest.placementId);
            }
            for (long placementId : list) {
                //Notify Ad Unit
                new StringBuilder("Notifying ad unit with placement ID (").append(placementId).append(")");
                listener.onAdAssetsFetched(placementId, true);
            }
        }

        @Override
        public final void onAssetsFetchFailure(AssetBatch batch) {
            new StringBuilder("onAssetsFetchFailure of batch ").append(batch.toString());
            List<Long> list = new ArrayList<>();
            if (batch != null) {
                for (CachedAsset asset : batch.assets) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("url", (asset.url));
                    map.put("latency", (asset.latency));
                    map.put("size", (SizeUtils.sizeOf(asset.location)));
                    listener.onEvent("ads", "VideoAssetDownloadFailed", map);
                    List<Ad> adList = adCacheManager.getAdsForFailedAsset(asset.url,
                            AdResponseHandler.this.adRequest != null ?
                                    AdResponseHandler.this.adRequest.tagValue : null);
                    for (Ad ad : adList) {
                        if (!list.contains(ad.placementId)) {
                            list.add(ad.placementId);
                        }
                    }
                }
            }
            //Add current placement ID
            if (!list.contains(AdResponseHandler.this.adRequest.placementId)) {
                list.add(AdResponseHandler.this.adRequest.placementId);
            }
            for (long placementId : list) {
                listener.onAdAssetsFetched(placementId, false);
            }
        }
    };
}
