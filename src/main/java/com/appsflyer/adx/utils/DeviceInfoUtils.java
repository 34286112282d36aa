package com.appsflyer.adx.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device and app facts sent with every ad request.
 */
public class DeviceInfoUtils {
    private final Context context;

    public DeviceInfoUtils(Context context) {
        this.context = context;
    }

    /** A new, changeable map of the facts, to which a request adds its own parameters. */
    public Map<String, String> creatDeviceInfoParams() {
        Map<String, String> params = new HashMap<>();
        // getPackageName gives the application id, which can differ from the Java package of this
        // class.
        params.put("package", context.getPackageName());
        // RELEASE is the user-visible version string, not the API level.
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        // Locale.toString joins language and country with an underscore, e.g. en_US, not a
        // hyphenated language tag.
        params.put("language", Locale.getDefault().toString());
        return params;
    }
}
