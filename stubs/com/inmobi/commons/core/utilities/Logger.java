// Stand-in for the InMobi SDK's logger: writes to Logcat.
package com.inmobi.commons.core.utilities;

import android.util.Log;

public final class Logger {

    public enum InternalLogLevel {
        INTERNAL, ERROR
    }

    public static void log(InternalLogLevel level, String tag, String message) {
        if (level == InternalLogLevel.ERROR) {
            Log.e(tag, message);
        } else {
            Log.d(tag, message);
        }
    }
}
