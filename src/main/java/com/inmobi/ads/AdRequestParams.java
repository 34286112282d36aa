package com.inmobi.ads;

import com.inmobi.commons.core.utilities.uid.UserIdInfo;

import java.util.Map;

/**
 * Parameters for a single ad request. AdResponseHandler reads them when it builds the network
 * request and handles the response.
 */
final class AdRequestParams {
    /**
     * The account identifier
     */
    String accountId;
    /**
     * The fold position
     */
    int foldPosition;
    /**
     * Request timeout in seconds
     */
    int requestTimeout;
    /**
     * the placement id for the account
     */
    long placementId;
    /**
     * the tag name for the custom variable
     */
    String tagName;
    /**
     * the tag value for the custom variable
     */
    String tagValue;
    /**
     * the extra key-value params associated with the Ad Request
     */
    Map<String, String> extras;
    /**
     * the ad type of the request
     */
    String adType;
    /**
     * the locale information from the application
     */
    String locale;
    /**
     * the cache settings for the ads of the request
     */
    ViewTracker.Settings settings;
    /**
     * additional params associated with the Ad Request
     */
    Map<String, String> additionalParams;
    /**
     * The user identify information defined by the publisher
     */
	 UserIdInfo userIdInfo;

     /**
      * Passed with placementId and tagValue to select cached ads, so ads are only reused within
      * the same monetization context.
      */
     InMobiAdRequest.MonetizationContext monetizationContext;

     /**
      * The tp value, sent as the "tp" extra when no extras are given, and the publisher's keywords
      */
     String tp;
     String keywords;
}
