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

    /** Test devices are only kept: no ad is ever served to any device. */
    public static void addTestDevices(java.util.Collection<String> deviceIds) {
        TEST_DEVICES.addAll(deviceIds);
    }

    private static final java.util.Set<String> TEST_DEVICES = new java.util.HashSet<>();
}
