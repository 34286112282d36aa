/*
 * Row holder that shows one category: its name as a header, a nested horizontal RecyclerView of
 * its apps, and a header click that opens ProductTypeActivity with the category's app list. It
 * also keeps the nested list's horizontal scroll offset across detach and reattach. The scroll
 * listener sums dx into scrollX, and saveStateWhenDestory moves that sum into savedScrollX and
 * re-arms a one-shot flag. The next scroll event then scrolls the list by the saved amount.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.activity.ProductTypeActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;

import java.io.Serializable;

/**
 *  水平排列的 View
 */

public class HorizontalViewHolder extends BaseHolder<AppStoreBean> {
    private RecyclerView recyclerview;
    /**
     * Horizontal offset saved at detach and replayed on the next scroll event. It starts at 0, so
     * the first display does not shift, and is 0 again when the row is bound to another category.
     */
    private int savedScrollX = 0;
    private AppStoreBean boundItem;
    private TextView appFrature;
    private LinearLayout appFeatureItem;
    /**
     * False means a saved offset is still waiting to be replayed; the first scroll event after
     * each save sets it to true.
     */
    private boolean isLoadLastState = false;


    public HorizontalViewHolder(int layoutId, ViewGroup parent, int viewType) {
        super(layoutId, parent, viewType);
        recyclerview = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
        appFrature = (TextView) itemView.findViewById(R.id.product_feature_one);
        appFeatureItem = (LinearLayout) itemView.findViewById(R.id.product_feature_item);


        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Restore the saved horizontal offset once after the view is reattached
                if(!isLoadLastState)
                {
                    isLoadLastState = true;
                    recyclerview.scrollBy(savedScrollX, 0);
                }
                // Running offset since the last save, which saveStateWhenDestory stores.
                scrollX += dx;
            }
        });

    }

    @Override
    public void refreshData(final AppStoreBean itemData, int position, final Context context) {
        super.refreshData(itemData, position, context);
        // Compared by reference, so a different but equal bean also counts as a new item and drops
        // the saved offset.
        if (itemData != boundItem)
            savedScrollX = 0;
        boundItem = itemData;

        // A new layout manager and a new RecyclerViewAdapter are installed on every bind, so the
        // nested list starts from its first item and only the replayed offset restores its
        // position.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        appFrature.setText(itemData.getCategoryName());
        appFeatureItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ProductTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appStoreBean", (Serializable) (itemData.getApps()));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(context,itemData);
        recyclerview.setAdapter(adapter);
    }

    private  int scrollX = 0;
    public void saveStateWhenDestory()
    {
        // The running total must be copied before it is zeroed.
        this.savedScrollX = scrollX;
        isLoadLastState = false;
        scrollX = 0;

    }

}
