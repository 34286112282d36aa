package com.dorreto.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

/**
 * External storage state and short messages for the picking screens.
 */
public class StorageUtils {

    public static boolean isSdCardMounted() {
        // Only the fully mounted state counts; read-only or any other state gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showToast(Context context, String message) {
        // LENGTH_SHORT shows the message briefly, with no action attached.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
