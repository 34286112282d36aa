/*
 * Lists filter packages as text-only cells, each showing the "pkgName" value of its map in
 * packageList. RecyclerView's create and bind callbacks only forward to createItemViewHolder and
 * bindItemViewHolder, so calling those directly has the same effect.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.text.overlay.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PTFilterCategoryAdaptor extends RecyclerView.Adapter<PTFilterCategoryAdaptor.ViewHolder> {
    private static int itemWidth;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> packageList;
    private Context context;
    private int selectedPosition = 1;
    private boolean visible;

    public PTFilterCategoryAdaptor(Context context, ArrayList<HashMap<String, Object>> packageList, int width) {
        this.visible = true;
        this.packageList = packageList;
        this.context = context;
        // itemWidth is static and is shared across all instances, so the last constructor call
        // sets it for all of them.
        this.itemWidth = width;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The row count follows packageList directly, so the list must not change size without the
        // adapter being notified.
        return packageList.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adaptor_filter_bundle_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        // Each map needs a non-null "pkgName" entry, because toString() on a missing key throws
        // NullPointerException.
        holder.titleView.setText(packageList.get(position).get("pkgName").toString());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.pt_footer_filter_item_tv);
        }
    }
}
