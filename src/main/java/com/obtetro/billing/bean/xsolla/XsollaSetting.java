/*
 * Jackson maps the four fields to project_id, external_id, language and mode. Because of NON_NULL
 * a field never set is left out, so setting only projectId 42 and language "en" gives
 * {"project_id":42,"language":"en"}.
 */
package com.obtetro.billing.bean.xsolla;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token request settings: the project, the caller's order id, the form's language and, when not live, the sandbox mode.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XsollaSetting {
    @JsonProperty("project_id")
    private Long projectId;
    /**
     * The Java name differs from the key: externalOrderId goes out as external_id.
     */
    @JsonProperty("external_id")
    private String externalOrderId;
    @JsonProperty("language")
    private String language;
    @JsonProperty("mode")
    private String mode;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getExternalOrderId() {
        return externalOrderId;
    }

    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
