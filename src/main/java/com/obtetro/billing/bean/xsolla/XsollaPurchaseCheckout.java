/*
 * Jackson writes the two fields under the keys in @JsonProperty, and NON_NULL drops any left
 * unset, so a checkout with only amount 9.99 serialises as {"amount":9.99}.
 */
package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The amount and currency of a purchase in the token request.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaPurchaseCheckout {
    @JsonProperty("amount")
    private Double amount;
    @JsonProperty("currency")
    private String currency;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
