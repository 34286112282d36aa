package com.obtetro.billing.api;

/**
 * A store's signed purchase record, handed to IAPVerifyListener for verification.
 */
public class IPurchaseData {
    /**
     * The signature belongs to this data; both must come from the same purchase.
     */
    private String data;
    private String signature;

    public void setData(String data) {
        this.data = data;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
