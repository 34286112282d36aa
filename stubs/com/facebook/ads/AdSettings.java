// Stand-in for Facebook Audience Network's AdSettings: video autoplay is on, as the SDK's default.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static boolean isVideoAutoplay() {
        return true;
    }

    public static boolean isVideoAutoplayOnMobile() {
        return false;
    }

    /** No ad is ever served to any device, test device or not. */
    public static void addTestDevices(java.util.Collection<String> deviceIds) {
    }
}
