// Stand-in for the InMobi SDK's ad unit base: only its load listener.
package com.inmobi.ads;

abstract class AdUnit {

    interface Listener {
        void onAdLoadFailed(AdUnit adUnit, InMobiAdRequestStatus status);
    }
}
