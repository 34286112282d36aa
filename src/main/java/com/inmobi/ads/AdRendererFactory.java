/*
 * Chooses a renderer from an integer ad type. Type 0 gets a ViewPagerAdapter and type 1 a
 * NativeRecyclerViewAdapter, both built from the same asset group and view renderer. Any other
 * type, or type 1 when RecyclerView cannot be loaded, returns null, so callers must handle null.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.inmobi.commons.core.crash.CrashEvent;
import com.inmobi.commons.core.crash.CrashManager;
import com.inmobi.commons.core.utilities.Logger;

final class AdRendererFactory {
    @Nullable
    static public AdRenderer createRenderer(final int adType,
                                            @NonNull AssetGroup assetGroup,
                                            @NonNull AssetViewRenderer renderer) {
        AdRenderer adRenderer = null;
        switch (adType) {
            case 0:
                adRenderer = new ViewPagerAdapter(assetGroup, renderer);
                break;
            case 1:
                try {
                    // This adapter needs the RecyclerView support library at run time. If the
                    // library is absent, class loading throws an Error rather than an Exception,
                    // which is why NoClassDefFoundError is the type caught.
                    adRenderer = new NativeRecyclerViewAdapter(assetGroup, renderer);
                } catch (NoClassDefFoundError er) {
                    Logger.log(Logger.InternalLogLevel.ERROR,
                            "InMobi", "Error rendering ad! RecyclerView not found. " +
                                    "Please check if the recyclerview support library was included");
                    CrashManager.getInstance().report(new CrashEvent(er));
                }
                break;
        }

        return adRenderer;
    }
}
