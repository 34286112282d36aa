/*
 * Top-level Jackson bean of a token request, nesting XsollaUser, XsollaSetting and XsollaPurchase
 * objects under the keys "user", "settings" and "purchase", each filled through its setter.
 */
package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With NON_NULL, any part left unset is omitted, so a request with only a user set serializes to
 * an object with the single key "user".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaTokenRequest {
    @JsonProperty("user")
    private XsollaUser user;
    @JsonProperty("settings")
    private XsollaSetting settings;
    @JsonProperty("purchase")
    private XsollaPurchase purchase;

    public XsollaUser getUser() {
        return user;
    }

    public void setUser(XsollaUser user) {
        this.user = user;
    }

    public XsollaSetting getSettings() {
        return settings;
    }

    public void setSettings(XsollaSetting settings) {
        this.settings = settings;
    }

    public XsollaPurchase getPurchase() {
        return purchase;
    }

    public void setPurchase(XsollaPurchase purchase) {
        this.purchase = purchase;
    }
}
