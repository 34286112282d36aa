/*
 * Base RecyclerView holder that inflates the given layout into the parent without attaching it;
 * subclasses override refreshData to bind one item.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(int layoutId, ViewGroup parent, int viewType) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void refreshData(T data, int position, Context context) {
    }
}
