/*
 * Feeds font bundles into HorizontalFontViewHolder cells. Each holder receives the activity, the
 * analytics tracker, the billing helper, the online resource config and the whole bundle list when
 * it is created. Binding only passes the bundle at the position, its index and the activity to
 * refreshData, so what a cell shows and does is decided in the holder.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.text.overlay.R;
import com.dorreto.api.IFontBundle;
import com.dorreto.javabean.OnlineResourceBean;
import com.dorreto.manager.BillingHelper;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.ConfigLoader;

import java.util.List;

public class PtFontRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalFontViewHolder> {

    private Activity activity;
    private OnlineResourceBean resourceBean;
    private AnalyticsHelper tracker;
    private List<IFontBundle> fontBundles;

    private BillingHelper billingHelper;

    public PtFontRecyclerViewAdapter(Activity activity, List<IFontBundle> fontBundles, AnalyticsHelper tracker, BillingHelper billingHelper) {
        this.activity = activity;
        this.fontBundles = fontBundles;
        this.tracker = tracker;
        // The online resource config is fetched once, at construction, and the same reference is
        // given to every holder this adapter creates.
        resourceBean = ConfigLoader.getOnlineResource();
        this.billingHelper = billingHelper;
    }

    @Override
    public HorizontalFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is RecyclerView's default of 0 for every
        // cell.
        HorizontalFontViewHolder viewHolder = new HorizontalFontViewHolder(activity,
                R.layout.edit_sticker_item_recyclerview, parent, viewType, tracker, resourceBean, fontBundles,
                billingHelper);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HorizontalFontViewHolder holder, int position) {
        holder.refreshData(fontBundles.get(position), position, activity);
    }

    @Override
    public int getItemCount() {
        return fontBundles.size();
    }
}
