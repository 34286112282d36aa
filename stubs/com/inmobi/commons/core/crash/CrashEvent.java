// Stand-in for the InMobi SDK's crash report event: holds the error.
package com.inmobi.commons.core.crash;

public final class CrashEvent {
    final Throwable throwable;

    public CrashEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
