/*
 * Feeds a grid of font previews. Each cell holds one image: it is tinted with a translucent black
 * overlay, and Glide loads the item's thumbnail URL into it. The list is kept by reference, so the
 * grid shows whatever that list holds each time it asks for a view.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.text.overlay.R;
import com.dorreto.javabean.OnlineResourceBean;

import java.util.List;

public class FontGridAdapter extends BaseAdapter {
    private List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> items;
    private Context context;

    public FontGridAdapter(Context context, List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so nothing here ties an id to a particular thumbnail.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FontDetailViewHolder viewHolder;
        // A layout is inflated and searched only for a new cell. A recycled view brings its holder
        // in its tag, which skips the findViewById lookup on every scroll.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_detail_item, null);
            viewHolder = new FontDetailViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.show_font);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FontDetailViewHolder) convertView.getTag();
        }
        viewHolder.image.setColorFilter(Color.parseColor("#75000000"));
        // dontAnimate shows the loaded image at once with no fade. Loading into the recycled
        // ImageView replaces the request Glide last started for it.
        Glide.with(context).load(items.get(position).getMediaStoreThumbnailUrl()).dontAnimate().into(viewHolder.image);
        return convertView;
    }

    static class FontDetailViewHolder {
        ImageView image;

    }
}
