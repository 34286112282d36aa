/*
 * Keeps preloaded native and interstitial ads from several ad SDKs in one shared instance and
 * hands out whichever is ready. A Facebook load that reports an error starts a matching Du load.
 * The getters prefer the Facebook ad when isAdLoaded is true, fall back to the Du ad when its
 * loaded flag is set, and otherwise return null. The click and dismiss callbacks shown start a new
 * Facebook load, so a refresh restarts that chain at its first step. Loads are asynchronous, so a
 * getter called before its load method, or before the SDK answers, returns null.
 */
package com.dorreto.manager;

import android.content.Context;
import android.util.Log;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorreto.listener.AdviewListener;
import com.dorreto.utils.PreferenceUtils;

public class AdManager {
    private static AdManager instance;
    private DuNativeAd duNativeAd;
    private InterstitialAd admobInterstitial;
    private NativeAd fbNativeAd;
    private CTAdvanceNative ctNativeAd;
    private com.duapps.ad.InterstitialAd duInterstitialOne;
    private com.duapps.ad.InterstitialAd duInterstitialTwo;
    private com.facebook.ads.InterstitialAd fbInterstitialOne, fbInterstitialTwo;

    /**
     * Set only from the Du SDK callbacks and reset to false at the start of each Du load, so a
     * getter never returns a Du ad whose load is still in flight.
     */
    private boolean duNativeLoaded, duInterstitialOneLoaded, duInterstitialTwoLoaded;

    /**
     * Created on the first call and reused afterwards; every ad field and flag lives on this one
     * object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts a native load for the caller's placement and listener and returns the ad at once; it
     * is not stored here, so getNativeAd never returns it.
     */
    public NativeAd createFbNativeAd(Context context, String placementId, AdListener listener) {
        NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
        return nativeAd;
    }

    /**
     * Each call replaces fbNativeAd with a fresh, unloaded ad, so until it loads getNativeAd falls
     * through to the Du ad or null.
     */
    public void loadFbNativeAd(final Context context) {
        fbNativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
        fbNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadDuNativeAd(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("text", "fab");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // After a click, the shown ad is replaced by a new load rather than reused.
                loadFbNativeAd(context);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbNativeAd.loadAd();
    }

    /**
     * Fallback for loadFbNativeAd; a new DuNativeAd is built on every call.
     */
    private void loadDuNativeAd(final Context context) {
        duNativeLoaded = false;
        duNativeAd = new DuNativeAd(context, 149846);
        duNativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onError(DuNativeAd duNativeAd, com.duapps.ad.AdError adError) {
                // Destroys the ad passed to the callback; the loaded flag stays false, so
                // getNativeAd skips the Du slot until a later load succeeds.
                if (duNativeAd != null) {
                    duNativeAd.destory();
                }
            }

            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                duNativeLoaded = true;
            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
                loadFbNativeAd(context);
            }
        });
        duNativeAd.load();
    }

    /**
     * Callers get an Object and must test whether it is a Facebook NativeAd or a DuNativeAd before
     * showing it.
     */
    public Object getNativeAd() {
        if (fbNativeAd != null && fbNativeAd.isAdLoaded()) {
            return fbNativeAd;
        } else if (duNativeAd != null && duNativeLoaded) {
            return duNativeAd;
        }
        return null;
    }

    public void loadAdmobInterstitial(Context context) {
        // Loads only while the saved "saveInterstitial" flag reads true; otherwise
        // admobInterstitial keeps whatever it held before, possibly null.
        if (PreferenceUtils.loadBoolean(context, "saveInterstitial", true)) {
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);
        }
    }

    /**
     * The interstitial object is built once and reused, while a new listener is attached on every
     * call before loadAd.
     */
    public void loadFbInterstitialOne(final Context context) {
        if (fbInterstitialOne == null) {
            fbInterstitialOne = new com.facebook.ads.InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_1");
        }
        fbInterstitialOne.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal starts the next load so a fresh ad can be ready for the next
                // getInterstitialOne call.
                loadFbInterstitialOne(context);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadDuInterstitialOne(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbInterstitialOne.loadAd();
    }

    private void loadDuInterstitialOne(final Context context) {
        duInterstitialOneLoaded = false;
        if (duInterstitialOne == null) {
            duInterstitialOne = new com.duapps.ad.InterstitialAd(context, 149849, com.duapps.ad.InterstitialAd.Type.SCREEN);
        }
        duInterstitialOne.setInterstitialListener(new AbsInterstitialListener() {
            @Override
            public void onAdFail(int errorcode) {

            }

            @Override
            public void onAdReceive() {
                duInterstitialOneLoaded = true;
            }

            @Override
            public void onAdDismissed() {
                // Reloading goes back to the Facebook slot, not to this Du ad.
                loadFbInterstitialOne(context);
            }
        });
        duInterstitialOne.load();
    }

    public InterstitialAd getAdmobInterstitial() {
        return admobInterstitial;
    }

    /**
     * Same preference order as getNativeAd: Facebook when loaded, then Du, else null.
     */
    public Object getInterstitialOne() {
        if (fbInterstitialOne != null && fbInterstitialOne.isAdLoaded()) {
            return fbInterstitialOne;
        } else if (duInterstitialOne != null && duInterstitialOneLoaded) {
            return duInterstitialOne;
        }
        return null;
    }

    /**
     * Mirrors slot one with its own placement, objects and flag, so the two interstitial slots
     * load and fail independently.
     */
    public void loadFbInterstitialTwo(final Context context) {
        if (fbInterstitialTwo == null) {
            fbInterstitialTwo = new com.facebook.ads.InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_2");
        }
        fbInterstitialTwo.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFbInterstitialTwo(context);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadDuInterstitialTwo(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbInterstitialTwo.loadAd();
    }

    private void loadDuInterstitialTwo(final Context context) {
        duInterstitialTwoLoaded = false;
        if (duInterstitialTwo == null) {
            duInterstitialTwo = new com.duapps.ad.InterstitialAd(context, 149853, com.duapps.ad.InterstitialAd.Type.SCREEN);
        }
        duInterstitialTwo.setInterstitialListener(new AbsInterstitialListener() {
            @Override
            public void onAdFail(int errorcode) {

            }

            @Override
            public void onAdReceive() {
                duInterstitialTwoLoaded = true;
            }

            @Override
            public void onAdDismissed() {
                loadFbInterstitialTwo(context);
            }
        });
        duInterstitialTwo.load();
    }

    /**
     * Returns the ready ad of slot two in the same Facebook-then-Du order as slot one.
     */
    public Object getInterstitialTwo() {
        if (fbInterstitialTwo != null && fbInterstitialTwo.isAdLoaded()) {
            return fbInterstitialTwo;
        } else if (duInterstitialTwo != null && duInterstitialTwoLoaded) {
            return duInterstitialTwo;
        }
        return null;
    }

    public void loadCtNative(Context context) {
        CTService.getAdvanceNative("YOUR_CT_SLOT_ID", context, CTImageRatioType.RATIO_19_TO_10, true, new AdviewListener() {
            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {
                // Only a non-null result overwrites ctNativeAd, so a later failure leaves the
                // previously fetched ad in place; the cast matches the advance-native request.
                if (ctNative != null) {
                    ctNativeAd = (CTAdvanceNative) ctNative;
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {

            }

            @Override
            public void onAdviewClicked(CTNative ctNative) {

            }
        });
    }

    /**
     * Null until the first CT native request succeeds.
     */
    public CTAdvanceNative getCtNative() {
        return ctNativeAd;
    }
}
