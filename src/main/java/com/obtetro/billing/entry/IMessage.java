package com.obtetro.billing.entry;

/**
 * What a billing manager puts into a Handler message's obj: a text and the order it is about.
 */
public class IMessage {
    /**
     * Only setters exist. Fields never set stay null, e.g. paymentTransId before a transaction
     * exists.
     */
    private String paymentOrderId;
    private String paymentTransId;
    private String message;

    public void setPaymentOrderId(String paymentOrderId) {
        this.paymentOrderId = paymentOrderId;
    }

    public void setPaymentTransId(String paymentTransId) {
        this.paymentTransId = paymentTransId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
