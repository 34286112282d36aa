/*
 * Feeds sticker bundles into HorizontalViewHolder cells through the BaseHolder type. Each holder
 * gets the activity, tracker, billing helper and full sticker list when it is created. Binding
 * passes the bundle at the position, its index and the activity to refreshData, so cell content
 * and behaviour are handled by the holder.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.text.overlay.R;
import com.dorreto.api.StickerBundle;
import com.dorreto.manager.BillingHelper;
import com.dorreto.utils.AnalyticsHelper;

import java.util.List;

import obtetro.com.promotionlibrary.adaptor.BaseHolder;

public class PtStickerRecyclerViewAdapter extends RecyclerView.Adapter<BaseHolder> {

    private Activity activity;
    private AnalyticsHelper tracker;
    private List<StickerBundle> stickers;

    private BillingHelper billingHelper;

    public PtStickerRecyclerViewAdapter(Activity activity, List<StickerBundle> stickers,
                                        AnalyticsHelper tracker, BillingHelper billingHelper) {
        this.activity = activity;
        this.stickers = stickers;
        this.tracker = tracker;
        this.billingHelper = billingHelper;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No getItemViewType override exists here, so viewType is always RecyclerView's default of
        // 0.
        BaseHolder baseHolder = new HorizontalViewHolder(activity, R.layout.edit_sticker_item_recyclerview, parent,
                viewType, tracker, billingHelper, stickers);
        return baseHolder;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, int position) {
        baseHolder.refreshData(stickers.get(position), position, activity);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
