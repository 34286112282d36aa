// Stand-in for the DU ad SDK's DuAdNetwork: init reads the placement config JSON and logs it; no network is contacted.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class DuAdNetwork {
    private DuAdNetwork() {
    }

    public static void init(Context context, String json) {
        try {
            Log.i("DuAdNetwork", "placements: " + new JSONObject(json).names());
        } catch (JSONException e) {
            Log.w("DuAdNetwork", "unreadable config: " + e.getMessage());
        }
    }
}
