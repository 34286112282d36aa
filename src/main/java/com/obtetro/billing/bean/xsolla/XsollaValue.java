package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A field the token request sends as an object with one "value" key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaValue {
    /**
     * Written as {"value": "..."}. A null value gives {} because of NON_NULL.
     */
    @JsonProperty("value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
