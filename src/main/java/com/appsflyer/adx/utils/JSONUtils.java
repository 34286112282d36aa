package com.appsflyer.adx.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JSONUtils {

    /**
     * Returns a new array of the array's objects in the comparator's order; equal entries keep
     * their order.
     */
    public static JSONArray sort(JSONArray array, Comparator<? super JSONObject> comparator) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an entry is not an object, so one stray value fails the
            // whole sort.
            entries.add(array.getJSONObject(i));
        }
        Collections.sort(entries, comparator);
        // The input array is not changed; an empty input gives an empty array.
        return new JSONArray(entries);
    }
}
