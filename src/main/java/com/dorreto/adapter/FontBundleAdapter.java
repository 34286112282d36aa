/*
 * Shows each font bundle as a row with an icon, a name and a horizontal strip of previews built by
 * a nested FontImageAdapter, and lets the user reorder rows by dragging. A press on a row's menu
 * handle hides the tip, stores the "fontManagerTip" flag, sets the picker flag in DownloadState to
 * true and asks the drag listener to start the drag. While dragging, onItemMove swaps entries in
 * the bundles list and sets that flag back to false. When the row is released, the holder saves
 * the new order through DownloadState and rebinds position 1 so the tip check runs again. The
 * adapter keeps the caller's list reference, so swaps change the caller's list as well.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.text.overlay.R;
import com.dorreto.api.IFontBundle;
import com.dorreto.component.DownloadState;
import com.dorreto.helper.ItemSelectionListener;
import com.dorreto.helper.ItemTouchListener;
import com.dorreto.helper.OnStartDragListener;
import com.dorreto.utils.PreferenceUtils;

import java.util.Collections;
import java.util.List;

public class FontBundleAdapter extends RecyclerView.Adapter<FontBundleAdapter.BundleViewHolder>implements ItemTouchListener{
    private final OnStartDragListener dragListener;
    /**
     * Order of this list is the displayed order; reordering mutates it in place.
     */
    private List<IFontBundle> bundles;
    private Context context;

    public FontBundleAdapter(Context context, List<IFontBundle> bundles, OnStartDragListener dragListener){
        this.context = context;
        this.dragListener = dragListener;
        this.bundles = bundles;
    }

    @Override
    public BundleViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.item_info, parent, false);
        BundleViewHolder holder = new BundleViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BundleViewHolder holder, final int position){
        // The drag tip is shown on the second item until the user has touched a drag handle once
        if (position == 1 && !PreferenceUtils.loadBoolean(context, "fontManagerTip", false)){
            holder.usageTip.setVisibility(View.VISIBLE);
            holder.usageTip.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_anim));
        } else {
            holder.usageTip.setVisibility(View.GONE);
        }
        if (bundles.get(position) != null){
            // An icon resource id of -1 means there is no local icon, so the icon is loaded from
            // its URL instead.
            if (bundles.get(position).getIconResId() != -1){
                Glide.with(context).load(bundles.get(position).getIconResId()).into(holder.fontIcon);
            } else {
                Glide.with(context).load(bundles.get(position).getIconUrl()).into(holder.fontIcon);
            }
            holder.fontName.setText(bundles.get(position).getName());
            // A fresh inner adapter and layout manager are set on every bind, so a recycled row
            // shows only this bundle's previews.
            FontImageAdapter fontImageAdapter = new FontImageAdapter(context, bundles.get(position).getThumbnails(), bundles.get(position).getFontTypes());
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.fontGrid.setLayoutManager(layoutManager);
            holder.fontGrid.setAdapter(fontImageAdapter);
            holder.menuButton.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent event){
                    // Only the initial press starts a drag; returning false leaves the event
                    // unconsumed for the view's other touch handling.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN){
                        holder.usageTip.setVisibility(View.GONE);
                        PreferenceUtils.saveBoolean(context, "fontManagerTip", true);
                        DownloadState.setPickerVisible(true);
                        dragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount(){
        // A null list yields zero rows instead of failing.
        return bundles != null ? bundles.size() : 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition){
        // Swapping the two entries keeps the list in step with the row that moved; returning true
        // accepts the move.
        Collections.swap(bundles, fromPosition, toPosition);
        DownloadState.setPickerVisible(false);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position){
    }

    /**
     * Receives selection callbacks for the dragged row: it is highlighted while held and cleared
     * on release.
     */
    class BundleViewHolder extends RecyclerView.ViewHolder implements ItemSelectionListener{
        RecyclerView fontGrid;
        TextView fontName;
        ImageView fontIcon;
        RelativeLayout menuButton;
        LinearLayout usageTip;

        public BundleViewHolder(View itemView){
            super(itemView);
            fontGrid = (RecyclerView)itemView.findViewById(R.id.font_grid);
            fontName = (TextView)itemView.findViewById(R.id.font_manager_font_name);
            fontIcon = (ImageView)itemView.findViewById(R.id.font_manager_font_icon);
            menuButton = (RelativeLayout)itemView.findViewById(R.id.font_manager_font_menu);
            usageTip = (LinearLayout)itemView.findViewById(R.id.font_manager_usage_tip);
        }

        @Override
        public void onItemSelected(){
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemReleased(){
            // Saving here stores the order once per drag instead of on every intermediate move.
            DownloadState.saveFontSequence(bundles);
            itemView.setBackgroundColor(0);
            // Rebinding position 1 makes onBindViewHolder recheck the now-saved flag, hiding the
            // tip if that row still shows it.
            notifyItemChanged(1);
        }
    }
}
