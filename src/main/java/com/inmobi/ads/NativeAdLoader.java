/*
 * Provides one shared native ad unit provider and preloads native ads on the main thread.
 * getInstance builds the instance lazily with double-checked locking on a volatile field.
 * preloadAdUnit posts a task that creates a native ad unit, copies the request's keywords and
 * extras onto it, marks it as preloading, attaches a preload listener bound to the request and
 * starts loading. createAdUnit returns null.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.inmobi.commons.core.crash.CrashEvent;
import com.inmobi.commons.core.crash.CrashManager;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.sdk.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader extends AdUnitProvider {

    private static final String logTag = NativeAdLoader.class.getSimpleName();
    private static volatile NativeAdLoader instance;
    private static final Object instanceLock = new Object();

    public static NativeAdLoader getInstance() {
        // The volatile field is read once into a local on the fast path. The null check is
        // repeated inside the lock, so two threads that both pass the first check still create
        // only one instance.
        NativeAdLoader nativeAdUnitProvider = instance;
        if (null == nativeAdUnitProvider) {
            synchronized (instanceLock) {
                nativeAdUnitProvider = instance;
                if (null == nativeAdUnitProvider) {
                    instance = nativeAdUnitProvider = new NativeAdLoader();
                }
            }
        }

        return nativeAdUnitProvider;
    }

    /**
     * Instantiates the native ad unit provider.
     */
    private NativeAdLoader() {
        super("native");
    }

    /**
     * @see AdUnitProvider#createAdUnit(AdRequestParams)
     */
    @Override
    final AdUnit createAdUnit(final AdRequestParams config) {
        return null;
    }

    /**
     * @see AdUnitProvider#preloadAdUnit(AdRequestParams)
     */
    @Override
    final void preloadAdUnit(@NonNull final AdRequestParams config) {
        // The handler is bound to the main looper, so the preload body runs on the main thread
        // whichever thread calls this method, and the method itself returns at once.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    Context context = SdkContext.getContext();
                    if (null != context) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, "preLoadAdUnit. pid:" + config.placementId + " tp:" + config.tp);
                        // Send tp along as an extra when no extras were given
                        if (null == config.extras && config.tp != null) {
                            Map<String, String> tpParam = new HashMap<>();
                            tpParam.put("tp", config.tp);
                            // This assignment changes the caller's request object, so the same map
                            // is later copied onto the ad unit below.
                            config.extras = tpParam;
                        }
                        AdUnit.Listener preloadListener = new AdUnitProvider.PreloadListener(config);
                        NativeAdUnit ad = NativeAdUnit.Factory.create(context, config, hashCode(),
                                null, 1);
                        // The factory can return null, in which case nothing is loaded and the
                        // listener is never attached.
                        if (ad != null) {
                            ad.keywords = config.keywords;
                            ad.extras = config.extras;
                            ad.setPreloading(true);
                            ad.listener = preloadListener;
                            ad.load(true);
                        }
                    }
                } catch (Exception e) {
                    new StringBuilder("SDK encountered an unexpected error preloading ad units; ").append(e.getMessage());
                    CrashManager.getInstance().report(new CrashEvent(e));
                }
            }
        });
    }
}
