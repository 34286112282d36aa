/*
 * Checks how AdManager loads ads under Robolectric, where no ad network fills a request. Native
 * and interstitial loads are followed by DU objects once the main looper runs, and every getter
 * stays null after those also return nothing. The AdMob interstitial object is created at once but
 * never reports loaded, and it is not created at all when the saveInterstitial preference is
 * false.
 */
package com.dorreto.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorreto.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Context context;
    private AdManager manager;

    @Before
    public void setUp() {
        // getInstance returns a cached static, so clearing it first keeps an earlier test's
        // manager and its ad fields out of this one.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        manager = AdManager.getInstance();
    }

    @Test
    public void nativeAdFallsBackToDuAndStaysEmptyWithNoFill() {
        manager.loadFbNativeAd(context);
        // The DU fallback is made only after queued main-looper work runs, so right after the load
        // call it is still null.
        assertNull(ReflectionHelpers.getField(manager, "duNativeAd"));
        ShadowLooper.idleMainLooper();
        assertNotNull("the DU fallback is asked", ReflectionHelpers.getField(manager, "duNativeAd"));
        ShadowLooper.idleMainLooper();
        assertNull(manager.getNativeAd());
    }

    @Test
    public void interstitialSlotsFallBackToDuAndStayEmptyWithNoFill() {
        manager.loadFbInterstitialOne(context);
        manager.loadFbInterstitialTwo(context);
        manager.loadCtNative(context);
        ShadowLooper.idleMainLooper();
        assertNotNull(ReflectionHelpers.getField(manager, "duInterstitialOne"));
        assertNotNull(ReflectionHelpers.getField(manager, "duInterstitialTwo"));
        ShadowLooper.idleMainLooper();
        assertNull(manager.getInterstitialOne());
        assertNull(manager.getInterstitialTwo());
        assertNull(manager.getCtNative());
    }

    @Test
    public void admobInterstitialLoadsUnlessSaveInterstitialIsOff() {
        manager.loadAdmobInterstitial(context);
        assertNotNull(manager.getAdmobInterstitial());
        ShadowLooper.idleMainLooper();
        assertFalse(manager.getAdmobInterstitial().isLoaded());

        // A new instance is made only after the preference is saved, so the load below runs with
        // saveInterstitial set to false.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        PreferenceUtils.saveBoolean(context, "saveInterstitial", false);
        AdManager.getInstance().loadAdmobInterstitial(context);
        assertNull(AdManager.getInstance().getAdmobInterstitial());
    }
}
