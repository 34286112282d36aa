/*
 * Stores and reads single values and lists in the app's private SharedPreferences file named
 * "config", so every method here shares one key space. Each save writes through commit(), which
 * persists synchronously before returning. Each single-value load returns the caller's default
 * when the key is absent. Lists are kept as JSON strings through Gson, so saveList and loadList
 * must be paired on the same key. A key should be read with the getter matching the type it was
 * saved with.
 */
package com.dorreto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PreferenceUtils {
    
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // commit() blocks until the write reaches disk, so calling this on the main thread waits
        // for storage.
        pref.edit().putBoolean(key, value).commit();
    };
    
    public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    };
    
    public static void saveString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        pref.edit().putString(key, value).commit();
    }
    
    public static String loadString(Context context, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }
    
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        pref.edit().putInt(key, value).commit();
    }
    
    public static int loadInt(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }
    
    public static void saveLong(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        pref.edit().putLong(key, value).commit();
    }
    
    public static long loadLong(Context context, String key, long defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);
    }
    
    public static void saveList(Context context, String key, List list) {
    	SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	// A null list is not saved, so the key keeps any earlier value; an empty list clears it.
    	if (list != null) {
    	    Gson gson = new Gson();
    		// Gson serialises each element by its runtime class, and the list is stored as a JSON
    		// array string under the key.
    		String json = gson.toJson(list);
            pref.edit().putString(key, json).commit();
        }
    }
    
    public static List loadList(Context context, String key) {
    	// Starting with an empty list means a missing key yields an empty list rather than null.
    	List list = new ArrayList();
    	SharedPreferences pref = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	String json = pref.getString(key, null);
        if (json != null) {
            Gson gson = new Gson();
            // The raw List type gives Gson no element type, so numbers come back as Double and
            // objects as maps: saving [1, 2] loads as [1.0, 2.0].
            list = gson.fromJson(json, new TypeToken<List>() {}.getType());
        }
    	return list;
    }
}
