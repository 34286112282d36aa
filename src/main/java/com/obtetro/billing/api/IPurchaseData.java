package com.obtetro.billing.api;

/**
 * A store's signed purchase record, handed to IAPVerifyListener for verification.
 */
public class IPurchaseData {
    private String data;
    private String signature;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
