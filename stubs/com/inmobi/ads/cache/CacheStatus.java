// Stand-in for the InMobi SDK's asset cache status: nothing is cached here, so the status sent with a request is empty.
package com.inmobi.ads.cache;

import org.json.JSONObject;

public final class CacheStatus {

    private static final CacheStatus instance = new CacheStatus();

    public static CacheStatus getInstance() {
        return instance;
    }

    public static JSONObject getStatus() {
        return new JSONObject();
    }
}
