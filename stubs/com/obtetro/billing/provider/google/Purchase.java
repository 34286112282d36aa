// Stand-in for Google Play in-app billing v3's Purchase: an owned SKU, which only a test hands in (IabHelper.setOwnedSkusForTest).
package com.obtetro.billing.provider.google;

import org.json.JSONObject;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        // Only productId is included, unlike the store's full purchase JSON.
        return "{\"productId\":" + JSONObject.quote(sku) + "}";
    }

    /** Unsigned: no store signed it. */
    public String getSignature() {
        return "";
    }
}
