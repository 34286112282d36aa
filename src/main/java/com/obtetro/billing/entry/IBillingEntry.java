/*
 * Plain getters and setters with no checks. liveMode is a primitive, so it reads false until set,
 * while the three string fields read null.
 */
package com.obtetro.billing.entry;

/**
 * Credentials a billing manager is initialised with, and the providers the factory knows.
 */
public class IBillingEntry {

    /**
     * The providers are listed here, but nothing in this class ties the credentials to any one of
     * them.
     */
    public enum Provider {
        BILLING_PROVIDER_GOOGLE,
        BILLING_PROVIDER_PAYPAL,
        BILLING_PROVIDER_XSOLLA
    }

    private String appId;
    private String appSecretKey;
    private String merchartId;
    private boolean liveMode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public String getMerchartId() {
        return merchartId;
    }

    public void setMerchartId(String merchartId) {
        this.merchartId = merchartId;
    }

    public boolean isLiveMode() {
        return liveMode;
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }
}
