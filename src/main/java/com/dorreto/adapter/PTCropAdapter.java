/*
 * Shows a row of crop types, each an icon with a label, and keeps one selected index that starts
 * at 0. A tap on a different item reports its position to the listener, styles the tapped view
 * directly and rebinds the previously selected item so it loses its selection. Margins depend on
 * the item's place in the row and on the screen size class.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.text.overlay.R;

import java.util.List;

public class PTCropAdapter extends RecyclerView.Adapter<PTCropAdapter.ViewHolder> {
    private Context context;
    private List<String> labels;
    private int[] iconIds;
    private int selectedPosition;
    private LayoutInflater inflater;
    public OnItemSelectedListener listener;

    public PTCropAdapter(Context context, List<String> labels, int[] iconIds) {
        this.context = context;
        this.labels = labels;
        this.iconIds = iconIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adaptor_crop_type_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // First item gets a left margin only, middle items a larger left margin, and the last item
        // a left and a right margin (x22/x27 on large screens, x32/x40 otherwise); a one-item list
        // takes the first branch and gets no right margin.
        if (position == 0) {
            if(isLargeScreen(context)){
                params.setMargins((int) context.getResources().getDimension(R.dimen.x22),0, 0, 0);
            }else{
                params.setMargins((int) context.getResources().getDimension(R.dimen.x32),0, 0, 0);
            }
        } else if (position < labels.size() - 1) {
            if(isLargeScreen(context)){
                params.setMargins((int) context.getResources().getDimension(R.dimen.x27), 0, 0, 0);
            }else{
                params.setMargins((int) context.getResources().getDimension(R.dimen.x40), 0, 0, 0);
            }
        } else {
            if(isLargeScreen(context)){
                params.setMargins((int) context.getResources().getDimension(R.dimen.x27), 0, (int) context.getResources().getDimension(R.dimen.x22), 0);
            }else {
                params.setMargins((int) context.getResources().getDimension(R.dimen.x40), 0, (int) context.getResources().getDimension(R.dimen.x32), 0);
            }
        }
        holder.itemView.setLayoutParams(params);
        // iconIds is indexed by the same position as labels, so it needs at least as many entries
        // as labels.
        holder.iconView.setImageResource(iconIds[position]);
        holder.labelView.setText(labels.get(position));
        // The selected state follows selectedPosition, so a recycled view shows it too.
        holder.iconView.setSelected(selectedPosition == position);

        // The first item is drawn at 70% opacity while it is selected; every other case restores
        // full opacity, which undoes the faded look on a recycled view.
        if(position==0&&selectedPosition==0)
            holder.itemView.setAlpha(0.7f);
        else if(holder.itemView.getAlpha()!=1)
            holder.itemView.setAlpha(1f);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the item that is already selected does nothing and does not call the
                // listener.
                if (selectedPosition != position) {
                    holder.iconView.setSelected(true);
                    if(listener!=null) listener.onItemSelected(position);
                    // Only the tapped view is styled here; the old index is rebound after this
                    // handler returns, when selectedPosition already holds the new index, so it
                    // draws as unselected.
                    if(position==0&&holder.itemView.getAlpha()!=0.7f)
                        holder.itemView.setAlpha(0.7f);
                    else if(holder.itemView.getAlpha()!=1)
                        holder.itemView.setAlpha(1f);
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                }
            }
        });
    }

    /**
     * True for the large and extra-large size classes, because the masked size value is compared
     * with >=.
     */
    private boolean isLargeScreen(Context context){
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        ImageView iconView;

        public ViewHolder(View itemview) {
            super(itemview);
            labelView = (TextView) itemView.findViewById(R.id.pt_crop_type_item_tv);
            iconView = (ImageView) itemView.findViewById(R.id.crop_icon_iv);
        }
    }

    public void setListener(PTCropAdapter.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
}
