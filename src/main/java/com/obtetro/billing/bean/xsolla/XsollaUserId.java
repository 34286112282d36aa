package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's id; hidden keeps it off the payment form.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaUserId extends XsollaValue {
    /**
     * A boxed Boolean: null leaves "hidden" out altogether, which is not the same as sending
     * false.
     */
    @JsonProperty("hidden")
    private Boolean hidden;

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }
}
