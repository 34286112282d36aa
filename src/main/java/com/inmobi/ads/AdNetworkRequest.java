/*
 * Only the four constructor fields are final. The rest start at Java defaults (null or 0) and are
 * assigned directly by code in the same package, with no checks here.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.uid.UserIdInfo;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/** One request to the ad server, as AdResponseHandler fills it (timeouts in milliseconds). */
final class AdNetworkRequest {
	final String accountId;
	final long placementId;
	final UserIdInfo userIdInfo;
	final JSONObject cacheStatus;
	/**
	 * Each new request object draws its own random UUID, so two requests never share this id.
	 */
	final String clientRequestId = UUID.randomUUID().toString();
	String tagName;
	String tagValue;
	Map<String, String> extras;
	Map<String, String> additionalParams;
	String adType;
	String locale;
	int requestedAdCount;
	int connectTimeout;
	int readTimeout;
	InMobiAdRequest.MonetizationContext monetizationContext;

	AdNetworkRequest(String accountId, long placementId, UserIdInfo userIdInfo, JSONObject cacheStatus) {
		this.accountId = accountId;
		this.placementId = placementId;
		this.userIdInfo = userIdInfo;
		this.cacheStatus = cacheStatus;
	}
}
