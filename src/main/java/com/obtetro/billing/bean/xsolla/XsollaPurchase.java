/*
 * Jackson bean for the purchase part of a token request, holding a checkout object and a
 * description object under the JSON keys "checkout" and "description".
 */
package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With NON_NULL, an unset checkout or description is left out of the JSON rather than written as
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaPurchase {
    @JsonProperty("checkout")
    private XsollaPurchaseCheckout checkout;
    @JsonProperty("description")
    private XsollaPurchaseDescription description;

    public XsollaPurchaseCheckout getCheckout() {
        return checkout;
    }

    public void setCheckout(XsollaPurchaseCheckout checkout) {
        this.checkout = checkout;
    }

    public XsollaPurchaseDescription getDescription() {
        return description;
    }

    public void setDescription(XsollaPurchaseDescription description) {
        this.description = description;
    }
}
