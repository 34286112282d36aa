/*
 * Shows filter thumbnails in a strip and marks the selected one by showing its "filterName" on a
 * coloured band. The selected index is read from and written to DownloadState, not kept in the
 * adapter. A click makes RecyclerView rebind both the old and the new selected cells. Each map in
 * filters supplies "filterName" and "filterThumbnail".
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.text.overlay.R;
import com.dorreto.component.DownloadState;
import com.dorreto.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PTFilterDetailAdaptor extends RecyclerView.Adapter<PTFilterDetailAdaptor.ViewHolder> {
    private static int itemWidth;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> filters;
    private Context context;
    private int selectedPosition = -1;
    private boolean visible;

    public PTFilterDetailAdaptor(Context context, ArrayList<HashMap<String, Object>> filters, int width) {
        this.visible = true;
        this.filters = filters;
        this.context = context;
        this.itemWidth = width;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adaptor_filter_detail_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        //给第一个设置左边距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Views are recycled, so a view that once held position 0 can come back at another
        // position. Every other position therefore resets the margin to zero, or a reused view
        // would keep the 80dp left inset.
        if (position == 0) {
            layoutParams.setMargins(AppUtil.dpToPx(context, 80.0F), 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(layoutParams);
        // Only the selected cell shows its label. The others hide it and clear the background, so
        // a recycled view does not carry an old highlight.
        if (DownloadState.getSelectedFilter() == position) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setBackgroundColor(Color.parseColor("#fe607e"));
            holder.nameView.setText(filters.get(position).get("filterName").toString());
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.nameView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The thumbnail skips the memory cache and stores only the transformed result on disk.
        Glide.with(context).load(filters.get(position).get("filterThumbnail")).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).centerCrop().into(holder.thumbnailView);

        // position is captured when the cell is bound. A click on a view that has not been rebound
        // since its items moved therefore reports the index it had at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old selection is rebound first so its highlight is cleared, and then the new
                // index is stored and that cell is rebound. For example, with 3 selected and 5
                // tapped, cell 3 is notified, 5 is stored, and cell 5 is notified. Storing before
                // the first notify would refresh the new cell twice and leave 3 highlighted.
                notifyItemChanged(DownloadState.getSelectedFilter());
                DownloadState.setSelectedFilter(position);
                notifyItemChanged(DownloadState.getSelectedFilter());
            }
        });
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
        ImageView thumbnailView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.pt_footer_filter_detail_item_tv);
            nameView = (TextView) itemView.findViewById(R.id.filter_detaill_des);
        }
    }
}
