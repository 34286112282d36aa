package com.appsflyer.adx.utils;

/**
 * What a waterfall ad tells the waterfall: shown, clicked, or failed (then the next ad is tried).
 */
public interface InternalAdListerner {
    void onClick();

    void onFalse();

    void onShow();
}
