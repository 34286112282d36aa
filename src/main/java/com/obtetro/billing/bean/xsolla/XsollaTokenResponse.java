package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The token server's answer: the token that opens the payment form.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaTokenResponse {
    /**
     * Null when the answer has no "token"; NON_NULL then drops the key when this is written back
     * out.
     */
    @JsonProperty("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
