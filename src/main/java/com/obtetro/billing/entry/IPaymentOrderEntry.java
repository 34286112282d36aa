/*
 * A plain mutable bean with no validation: each setter stores its argument as given and each
 * getter returns the stored field. Fields never set read as Java defaults, which is null for the
 * strings and the product type and 0.0 for the price.
 */
package com.obtetro.billing.entry;

import com.obtetro.billing.type.ProductType;

/**
 * One payment order: the product asked for and, once paid, its transaction id and status.
 */
public class IPaymentOrderEntry {
    /**
     * Supplied by the caller; nothing here generates the id or checks that it is unique.
     */
    private String paymentOrderId;
    private String productName;
    private String productID;
    private String productCurrency;
    /**
     * No rounding or range check is made, so whatever double the caller passes, negative or NaN
     * included, is kept as is.
     */
    private double productPrice;
    private ProductType productType;
    private String paymentTransId;
    private String paymentStatus;
    private String gpUserId;

    public String getPaymentOrderId() {
        return paymentOrderId;
    }

    public void setPaymentOrderId(String paymentOrderId) {
        this.paymentOrderId = paymentOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductCurrency() {
        return productCurrency;
    }

    public void setProductCurrency(String productCurrency) {
        this.productCurrency = productCurrency;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setPaymentTransId(String paymentTransId) {
        this.paymentTransId = paymentTransId;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getGpUserId() {
        return gpUserId;
    }
}
