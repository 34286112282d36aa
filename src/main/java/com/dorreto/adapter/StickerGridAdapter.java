/*
 * Feeds a grid of sticker previews. Each cell inflates a layout holding an icon and a text label.
 * The icon is shown tinted with a translucent black overlay, the label is hidden, and Glide loads
 * the sticker's thumbnail URL into the icon. Recycled cells are reused through a holder stored in
 * the view's tag.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.text.overlay.R;
import com.dorreto.javabean.OnlineResourceBean;

import java.util.List;

public class StickerGridAdapter extends BaseAdapter {
    private List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> stickers;
    private Context context;
    private boolean labelVisible;


    public StickerGridAdapter(Context context, List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> stickers, boolean visible) {
        this.context = context;
        this.stickers = stickers;
        // The constructor stores the visibility argument here, apart from the stored list and
        // context.
        this.labelVisible = visible;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the list order, not the stickers themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StickerDetailViewHolder viewHolder;
        // Only a new cell is inflated and searched for its two views. A recycled one takes its
        // holder back from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_sticker_item, null);
            viewHolder = new StickerDetailViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.pt_footer_effect_hallow_sitcker_item_tv);
            viewHolder.label = (TextView) convertView.findViewById(R.id.show_font_sticker);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StickerDetailViewHolder) convertView.getTag();
        }
        // Both visibilities are reset on every bind, so a recycled cell always ends up icon
        // visible and label gone.
        viewHolder.icon.setVisibility(View.VISIBLE);
        viewHolder.label.setVisibility(View.GONE);
        viewHolder.icon.setColorFilter(Color.parseColor("#75000000"));
        // There is no dontAnimate call here, unlike the font grid, so Glide's default display
        // behaviour applies.
        Glide.with(context).load(stickers.get(position).getMediaStoreThumbnailUrl()).into(viewHolder.icon);
        return convertView;
    }

    static class StickerDetailViewHolder {
        ImageView icon;
        TextView label;
    }
}
