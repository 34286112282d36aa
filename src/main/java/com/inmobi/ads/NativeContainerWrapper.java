/*
 * A native container layout that holds its ad data only weakly, so the data can be collected while
 * the view is still alive.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

final class NativeContainerWrapper extends NativeContainerLayout {
    WeakReference<NativeAdData> adRef;

    NativeContainerWrapper(@NonNull Context context) {
        super(context);
    }
}
