package com.inmobi.ads;

/** Holds the cache settings that an ad request is made with. */
final class ViewTracker {

	/** How many ads a request asks for and how the cache keeps them (timeToLive in seconds). */
	static final class Settings {
		int minCachedAds;
		/**
		 * In seconds, e.g. 3600 keeps a cached ad for one hour.
		 */
		long timeToLive;
		int maxAdsPerRequest;
		int maxCachedAds;
	}
}
