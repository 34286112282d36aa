// Stand-in for the InMobi SDK's crash reporter: logs the error to Logcat instead of sending it.
package com.inmobi.commons.core.crash;

import android.util.Log;

public final class CrashManager {

    private static final CrashManager instance = new CrashManager();

    public static CrashManager getInstance() {
        return instance;
    }

    public void report(CrashEvent event) {
        Log.e("CrashManager", "SDK error", event.throwable);
    }
}
