// Stand-in for the mediation SDK's network client: its ad server can't be had here, so every post fails and events are only logged.
package com.appsflyer.adx.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

public class NetworkUtils {

    public static void postEncryptedContent(String url, Map<String, String> params, RequestCallback callback) {
        callback.onFailed();
    }

    public static String postEncryptedContent(String url, Map<String, String> params) throws IOException {
        throw new IOException("The ad server cannot be reached: " + url);
    }

    public static void logAdRequest(Context context, String placementId, String network, String event) {
        Log.d("NetworkUtils", network + " " + event + " for " + placementId);
    }
}
