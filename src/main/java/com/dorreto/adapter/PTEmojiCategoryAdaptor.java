/*
 * Shows a list of sticker bundles, one cell per bundle. Each cell holds an image view and a text
 * view, and only one of them is made visible. RecyclerView's create and bind callbacks forward to
 * the public createStickerViewHolder and bindStickerViewHolder. Binding chooses between a
 * Glide-loaded thumbnail URL, a local image resource and a styled text sample, and the last two
 * come from the bundle's first font style.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.text.overlay.R;
import com.dorreto.api.StickerBundle;

import java.util.List;

public class PTEmojiCategoryAdaptor extends RecyclerView.Adapter<PTEmojiCategoryAdaptor.StickerViewHolder> {
    private static int itemWidth;
    private LayoutInflater inflater;
    private List<StickerBundle> stickers;
    private Context context;

    public PTEmojiCategoryAdaptor(Context context, List<StickerBundle> stickers, int width) {
        this.stickers = stickers;
        this.context = context;
        // itemWidth is static, so this assignment sets the value for every instance of the
        // adapter, and the most recently constructed one wins.
        this.itemWidth = width;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adaptor_sticker_item, parent, false);
        return new StickerViewHolder(v);
    }

    public void bindStickerViewHolder(StickerViewHolder holder, int position) {
        // The thumbnail branch runs when there are no font styles, or when the bundle's own
        // resource id is anything but -1. Only a bundle that has font styles and a resId of -1
        // reaches the element branches.
        if (stickers.get(position).getFontStyles() == null || stickers.get(position).getResId() != -1) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            Glide.with(context).load(stickers.get(position).getThumbnailUrl()).centerCrop().into(holder.imageView);
        } else {
            if (stickers.get(position).isImageType()) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
                // Assumes getFontStyles() has at least one entry; an empty list throws here.
                holder.imageView.setImageResource(stickers.get(position).getFontStyles().get(0).getResId());
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                // The int overload of setText treats the first style's resId as a string resource,
                // while the image branch uses the same getter as a drawable id.
                holder.textView.setText(stickers.get(position).getFontStyles().get(0).getResId());
                holder.textView.setTypeface(stickers.get(position).getFontStyles().get(0).getTypeface());
            }
        }
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        bindStickerViewHolder(holder, position);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 2, so all cells share one layout, and
        // createStickerViewHolder ignores viewType.
        return 2;
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pt_footer_effect_sitcker_item_tv);
            textView = (TextView) itemView.findViewById(R.id.pt_footer_sticker_bundle);
        }
    }
}
