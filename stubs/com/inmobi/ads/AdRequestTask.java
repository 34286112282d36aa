// Stand-in for the InMobi SDK's ad server request: no ad server can be reached here, so every request fails, asynchronously, as a network error.
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

final class AdRequestTask {

    interface Listener {
        void onAdRequestSucceeded(AdResponse response);

        void onAdRequestFailed(AdResponse response);
    }

    private final AdNetworkRequest request;
    private final Listener listener;

    AdRequestTask(AdNetworkRequest request, Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    void start() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdRequestFailed(new AdResponse(request,
                new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE),
                new AdResponse.NetworkResponse(null, new AdResponse.NetworkError(
                        AdResponse.ErrorCode.NETWORK_UNAVAILABLE, "The ad server cannot be reached")))));
    }
}
