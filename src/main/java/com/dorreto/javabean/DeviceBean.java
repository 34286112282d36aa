/*
 * Holds seven strings about the device and the app. It has setters but no getters, so the values
 * are read only when Gson serialises the private fields.
 */
package com.dorreto.javabean;

/**
 * Device details sent with the push token; serialised with Gson by PushTokenUploader.
 */
public class DeviceBean {
    /**
     * With Gson's default naming each field name becomes a JSON key, so renaming a field changes
     * the payload that is sent.
     */
    private String clientDeviceId;
    private String clientDeviceName;
    private String clientDeviceToken;
    private String clientLang;
    private String clientOS;
    private String productID;
    private String productVersion;

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    public void setClientDeviceName(String clientDeviceName) {
        this.clientDeviceName = clientDeviceName;
    }

    public void setClientDeviceToken(String clientDeviceToken) {
        this.clientDeviceToken = clientDeviceToken;
    }

    public void setClientLang(String clientLang) {
        this.clientLang = clientLang;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }
}
