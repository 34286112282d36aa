package com.appsflyer.adx.utils;

/**
 * The answer to a request of the ad configuration: its body, or a failure.
 */
public interface RequestCallback {
    void onCompleted(String response);

    void onFailed();
}
