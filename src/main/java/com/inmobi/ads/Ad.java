package com.inmobi.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One ad of an ad response, with the placement and request it was fetched for. */
final class Ad {
	final String adId;
	final String requestId;
	final long placementId;
	final String adType;
	final String tagValue;
	final InMobiAdRequest.MonetizationContext monetizationContext;
	/**
	 * Taken when the object is built, that is when the response is parsed.
	 */
	final long timestamp = System.currentTimeMillis();
	private final String markupType;
	private final Set<String> assetUrls;

	private Ad(String adId, String requestId, long placementId, String adType, String tagValue,
	           InMobiAdRequest.MonetizationContext monetizationContext, String markupType, Set<String> assetUrls) {
		this.adId = adId;
		this.requestId = requestId;
		this.placementId = placementId;
		this.adType = adType;
		this.tagValue = tagValue;
		this.monetizationContext = monetizationContext;
		this.markupType = markupType;
		this.assetUrls = assetUrls;
	}

	String getMarkupType() {
		return markupType;
	}

	/** The URLs of the assets (such as videos) to download before the ad can show. */
	Set<String> getAssetUrls() {
		return assetUrls;
	}

	static final class Factory {

		/**
		 * Builds an ad from its JSON: "markupType" (required) and an optional "assetUrls" array.
		 * Returns null for an ad without a markup type.
		 */
		static Ad fromJson(JSONObject json, long placementId, String adType, String tagValue, String adId,
		                   String clientRequestId, InMobiAdRequest.MonetizationContext monetizationContext) {
			try {
				// LinkedHashSet drops repeated URLs and keeps first-seen order, e.g. [a, b, a]
				// gives {a, b}.
				Set<String> urls = new LinkedHashSet<>();
				JSONArray array = json.optJSONArray("assetUrls");
				// A missing "assetUrls" leaves the set empty rather than failing.
				for (int i = 0; array != null && i < array.length(); i++) {
					// An element getString cannot read throws, and that drops the whole ad, not
					// just that URL.
					urls.add(array.getString(i));
				}
				// getString throws when "markupType" is absent, and the catch below turns that
				// into null.
				return new Ad(adId, clientRequestId, placementId, adType, tagValue, monetizationContext,
						json.getString("markupType"), Collections.unmodifiableSet(urls));
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
