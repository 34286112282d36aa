// Stand-in for the InMobi SDK's ad unit provider: its preload listener logs a failed preload.
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

abstract class AdUnitProvider {
    AdUnitProvider(String adType) {
    }

    abstract AdUnit createAdUnit(AdRequestParams params);

    abstract void preloadAdUnit(AdRequestParams params);

    static class PreloadListener implements AdUnit.Listener {
        final AdRequestParams params;

        PreloadListener(AdRequestParams params) {
            this.params = params;
        }

        @Override
        public void onAdLoadFailed(AdUnit adUnit, InMobiAdRequestStatus status) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, "AdUnitProvider",
                    "Preload failed for placement " + params.placementId + ": " + status.statusCode);
        }
    }
}
