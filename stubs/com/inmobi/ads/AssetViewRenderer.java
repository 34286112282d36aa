// Stand-in for the InMobi SDK's native ad renderer: renders each container as an empty container layout, reusing recycled ones.
package com.inmobi.ads;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class AssetViewRenderer {

    int currentPage;
    final ViewRecycler recycler = new ViewRecycler();

    ViewGroup render(ViewGroup parent, ContainerAsset asset) {
        if (!recycler.views.isEmpty()) {
            return (ViewGroup) recycler.views.remove(recycler.views.size() - 1);
        }
        return new NativeContainerLayout(parent.getContext());
    }

    /** Frees what the rendered page holds. */
    void release(ViewGroup view, ContainerAsset asset) {
        view.removeAllViews();
    }

    static final class ViewRecycler {
        final List<View> views = new ArrayList<>();

        void recycle(View view) {
            views.add(view);
        }
    }
}
