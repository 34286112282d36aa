// Stand-in for the InMobi SDK's context holder: the SDK is never initialised here, so there is no context.
package com.inmobi.commons.sdk;

import android.content.Context;

public final class SdkContext {

    public static Context getContext() {
        return null;
    }
}
