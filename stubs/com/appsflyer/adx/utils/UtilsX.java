// Stand-in for the mediation SDK's settings: the API address points at this machine (nothing listens), the app counts as in the foreground, verbose logging is off, and there is no Facebook test device.
package com.appsflyer.adx.utils;

import android.content.Context;

public class UtilsX {
    public static boolean APP_IN_BACKGROUND;
    public static boolean verboseLog;

    public static String getApiUrl() {
        return "http://127.0.0.1/";
    }

    public static String getFacebookTestDeviceV2(Context context) {
        return "";
    }
}
