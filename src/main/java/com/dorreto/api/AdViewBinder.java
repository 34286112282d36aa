/*
 * Holds a native ad's display data in one shared object that is created lazily: the ad itself, its
 * title, description, icon URL, call-to-action text and AdChoices view, plus a loaded flag.
 * Writers fill it through the setters and readers take values back from the same instance. Nothing
 * here requests or renders an ad.
 */
package com.dorreto.api;

import com.facebook.ads.AdChoicesView;

public class AdViewBinder {

    private static AdViewBinder instance;

    private String iconUrl, description, title, callToAction;
    /**
     * Declared as Object, so it accepts an ad of any class and readers must cast it.
     */
    private Object nativeAd;
    private boolean loaded;
    private AdChoicesView adChoicesView;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * The first call creates the object and later calls return that same one, so every caller sees
     * fields set by any other.
     */
    public static AdViewBinder getInstance() {
        if (instance == null) {
            instance = new AdViewBinder();
        }
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(AdChoicesView adChoicesView) {
        this.adChoicesView = adChoicesView;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
