/*
 * Outer vertical adapter with one HorizontalViewHolder row per AppStoreBean; each row is bound by
 * calling refreshData with the item, its position and the stored context. When a row leaves the
 * window its scroll offset is saved, so the row can restore it when it is shown again.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.api.AppStoreBean;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<BaseHolder> {

    private List<AppStoreBean> appItemList;
    private Context mContext;

    public MyRecyclerViewAdapter(Context context, List<AppStoreBean> appItemList) {
        this.appItemList = appItemList;
        mContext = context;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizontalViewHolder(R.layout.item_recyclerview, parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.refreshData(appItemList.get(position), position, mContext);
    }

    @Override
    public int getItemCount() {
        return appItemList.size();
    }

    /**
     * onCreateViewHolder creates no other kind of holder, so the cast to HorizontalViewHolder in
     * this method holds.
     */
    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        ((HorizontalViewHolder) holder).saveStateWhenDestory();
    }
}
