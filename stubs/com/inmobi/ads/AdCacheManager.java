// Stand-in for the InMobi SDK's ad cache database: keeps the cached ads in memory for the process.
package com.inmobi.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

final class AdCacheManager {

    private static final AdCacheManager instance = new AdCacheManager();
    private static final List<Ad> ads = new ArrayList<>();

    static AdCacheManager getInstance() {
        return instance;
    }

    private static boolean matches(Ad ad, long placementId, String tagValue, InMobiAdRequest.MonetizationContext context) {
        return ad.placementId == placementId && Objects.equals(ad.tagValue, tagValue) && ad.monetizationContext == context;
    }

    static synchronized int getCachedAdCount(long placementId, String tagValue, InMobiAdRequest.MonetizationContext context) {
        int count = 0;
        for (Ad ad : ads) {
            if (matches(ad, placementId, tagValue, context)) {
                count++;
            }
        }
        return count;
    }

    /** Drops the ads of the type older than timeToLive seconds; returns how many. */
    static synchronized int removeExpiredAds(String adType, long timeToLive) {
        int count = 0;
        long now = System.currentTimeMillis();
        for (Iterator<Ad> it = ads.iterator(); it.hasNext(); ) {
            Ad ad = it.next();
            if (Objects.equals(ad.adType, adType) && now - ad.timestamp > timeToLive * 1000) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    /** Takes the oldest matching ad out of the cache, or null. */
    synchronized Ad getAd(long placementId, String tagValue, InMobiAdRequest.MonetizationContext context) {
        for (Iterator<Ad> it = ads.iterator(); it.hasNext(); ) {
            Ad ad = it.next();
            if (matches(ad, placementId, tagValue, context)) {
                it.remove();
                return ad;
            }
        }
        return null;
    }

    /** Adds the ads, then drops the placement's oldest ads past maxCachedAds. */
    synchronized void cacheAds(List<Ad> list, long placementId, int maxCachedAds, String adType,
                               InMobiAdRequest.MonetizationContext context) {
        ads.addAll(list);
        int excess = 0;
        for (Ad ad : ads) {
            if (ad.placementId == placementId && ad.monetizationContext == context) {
                excess++;
            }
        }
        excess -= maxCachedAds;
        for (Iterator<Ad> it = ads.iterator(); excess > 0 && it.hasNext(); ) {
            Ad ad = it.next();
            if (ad.placementId == placementId && ad.monetizationContext == context) {
                it.remove();
                excess--;
            }
        }
    }

    synchronized List<Ad> getAdsForCachedAsset(String url, String tagValue) {
        List<Ad> found = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.getAssetUrls().contains(url) && Objects.equals(ad.tagValue, tagValue)) {
                found.add(ad);
            }
        }
        return found;
    }

    /** The ads that need the failed asset can no longer show: they leave the cache. */
    synchronized List<Ad> getAdsForFailedAsset(String url, String tagValue) {
        List<Ad> found = getAdsForCachedAsset(url, tagValue);
        ads.removeAll(found);
        return found;
    }
}
