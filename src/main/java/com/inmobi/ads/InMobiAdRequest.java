package com.inmobi.ads;

/** Holds the monetization context that ad requests and cached ads are kept apart by. */
final class InMobiAdRequest {

	/**
	 * Ads fetched under one context are kept apart from ads fetched under the other.
	 */
	enum MonetizationContext {
		MONETIZATION_CONTEXT_ACTIVITY, MONETIZATION_CONTEXT_OTHER
	}
}
