package com.appsflyer.adx;

/**
 * The ad that a listener callback is about: the network that served it and its ad id.
 */
public class Ad {
    /**
     * Both fields are final, so an Ad keeps its values once built.
     */
    public final String network;
    public final String adId;

    public Ad(String network, String adId) {
        this.network = network;
        this.adId = adId;
    }
}
