/*
 * Jackson bean for the user part of a token request. Name, id, email and country are each their
 * own object type, written under matching JSON keys.
 */
package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With NON_NULL, unset fields are dropped, so a user with only id set serializes as an object
 * holding the single key "id".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaUser {
    @JsonProperty("name")
    private XsollaUserName name;
    /**
     * The id is an XsollaUserId object, so it serializes as a nested JSON object, not a plain
     * string.
     */
    @JsonProperty("id")
    private XsollaUserId id;
    @JsonProperty("email")
    private XsollaUserEmail email;
    @JsonProperty("country")
    private XsollaUserCountry country;

    public XsollaUserName getName() {
        return name;
    }

    public void setName(XsollaUserName name) {
        this.name = name;
    }

    public XsollaUserId getId() {
        return id;
    }

    public void setId(XsollaUserId id) {
        this.id = id;
    }

    public XsollaUserEmail getEmail() {
        return email;
    }

    public void setEmail(XsollaUserEmail email) {
        this.email = email;
    }

    public XsollaUserCountry getCountry() {
        return country;
    }

    public void setCountry(XsollaUserCountry country) {
        this.country = country;
    }
}
