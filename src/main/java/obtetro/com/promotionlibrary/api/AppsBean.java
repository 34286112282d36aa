/*
 * Holds one promoted app's data as a plain bean of private fields with getters and setters, plus a
 * nested bean for its short and full descriptions. Both classes implement Serializable, so an
 * instance can travel in a Bundle, as the card adapter does when it opens the product detail
 * screen.
 */
package obtetro.com.promotionlibrary.api;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * changing fields changes it.
 */
public class AppsBean implements Serializable {

    private String appId;
    private String appName;
    private String appSchema;
    private String appStoreUrl;
    private String appIconUrl;
    /**
     * Typed Object rather than String, so callers must check or cast the value before using it as
     * a URL.
     */
    private Object appVideoUrl;
    private String appIAPType;
    private String appRate;
    private String appContentUrl;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int sequence;
    /**
     * Also typed Object; no accessor here narrows its type.
     */
    private Object appOwner;
    private AppDescriptionBean appDescription;
    /**
     * Read by the card adapter as the banner image; a null value leaves the card on its
     * placeholder.
     */
    private String appBannerUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSchema() {
        return appSchema;
    }

    public void setAppSchema(String appSchema) {
        this.appSchema = appSchema;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public Object getAppVideoUrl() {
        return appVideoUrl;
    }

    public void setAppVideoUrl(Object appVideoUrl) {
        this.appVideoUrl = appVideoUrl;
    }

    public String getAppIAPType() {
        return appIAPType;
    }

    public void setAppIAPType(String appIAPType) {
        this.appIAPType = appIAPType;
    }

    public String getAppRate() {
        return appRate;
    }

    public void setAppRate(String appRate) {
        this.appRate = appRate;
    }

    public String getAppContentUrl() {
        return appContentUrl;
    }

    public void setAppContentUrl(String appContentUrl) {
        this.appContentUrl = appContentUrl;
    }

    public void setAppBannerUrl(String appBannerUrl) {
        this.appBannerUrl = appBannerUrl;
    }

    public String getAppBannerUrl() {
        return appBannerUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


    public Object getAppOwner() {
        return appOwner;
    }

    public void setAppOwner(Object appOwner) {
        this.appOwner = appOwner;
    }

    public AppDescriptionBean getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(AppDescriptionBean appDescription) {
        this.appDescription = appDescription;
    }

    /**
     * Static, so it serializes without an outer instance; it must stay Serializable for AppsBean
     * to serialize with a description set.
     */
    public static class AppDescriptionBean implements Serializable {
        private String shortDescription;
        private String fullDescription;

        public String getShortDescription() {
            return shortDescription;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }

        public String getFullDescription() {
            return fullDescription;
        }

        public void setFullDescription(String fullDescription) {
            this.fullDescription = fullDescription;
        }
    }
}
