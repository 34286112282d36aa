/*
 * Binds a list of drawable ids to image rows. onCreateViewHolder inflates one item layout per
 * holder, and onBindViewHolder sets the id at the row's position. The list is kept as the same
 * object that was passed in, so changes to it show once the adapter is notified.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.text.overlay.R;

import java.util.ArrayList;

/**
 * The editor's emoji grid: one image per emoji drawable id. Taps are handled by the editor's own
 * item-click listener on the grid.
 */
public class EmojiRecyclerVieweAdapter extends RecyclerView.Adapter<EmojiRecyclerVieweAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Integer> emojiIds;

    public EmojiRecyclerVieweAdapter(Context context, ArrayList<Integer> emojiIds) {
        this.context = context;
        this.emojiIds = emojiIds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The layout's root is
        // cast directly, so a root that is not an ImageView throws ClassCastException here.
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.adaptor_emoji_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(emojiIds.get(position));
    }

    @Override
    public int getItemCount() {
        return emojiIds.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
