/*
 * Fills a horizontal strip with previews of a bundle's fonts. When typefaces are given, each cell
 * renders the word "Font" in that typeface; otherwise each cell loads a thumbnail from its URL
 * with Glide. The item count follows the same choice: the typeface list size if it is non-null,
 * else the thumbnail list size, else zero. Padding depends on position so the strip's ends get
 * their own insets.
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
import com.text.overlay.R;
import com.dorreto.api.IFontType;
import com.dorreto.javabean.OnlineResourceBean;

import java.util.List;

public class FontImageAdapter extends RecyclerView.Adapter<FontImageAdapter.ImageViewHolder>{
    private List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> thumbnails;
    private List<IFontType> fontTypes;
    private Context context;

    public FontImageAdapter(Context context, List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> thumbnailsBeans, List<IFontType> fontTypes){
        this.thumbnails = thumbnailsBeans;
        this.fontTypes = fontTypes;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.font_image_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position){
        // The first cell gets an x16 left inset, the last an x30 left and x16 right inset, and the
        // others x30 on the left; with a single item only the first branch applies, so it gets no
        // right inset.
        if (position == 0){
            holder.text.setPadding((int)context.getResources().getDimension(R.dimen.x16), 0, 0, 0);
            holder.image.setPadding((int)context.getResources().getDimension(R.dimen.x16), 0, 0, 0);
        } else if (position == (getItemCount()-1)){
            holder.text.setPadding((int)context.getResources().getDimension(R.dimen.x30),
                    0, (int)context.getResources().getDimension(R.dimen.x16), 0);
            holder.image.setPadding((int)context.getResources().getDimension(R.dimen.x30),
                    0, (int)context.getResources().getDimension(R.dimen.x16), 0);
        } else {
            holder.text.setPadding((int)context.getResources().getDimension(R.dimen.x30), 0, 0, 0);
            holder.image.setPadding((int)context.getResources().getDimension(R.dimen.x30), 0, 0, 0);
        }
        // Typefaces take precedence, so thumbnails are ignored whenever a typeface list exists.
        if (fontTypes != null){
            holder.image.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setTypeface(fontTypes.get(position).getTypeface());
            holder.text.setText("Font");
        } else {
            // A fixed tint is drawn over the thumbnail image.
            holder.image.setColorFilter(Color.parseColor("#75000000"));
            holder.text.setVisibility(View.GONE);
            Glide.with(context).load(thumbnails.get(position).getMediaStoreThumbnailUrl()).into(holder.image);
        }
    }

    @Override
    public int getItemCount(){
        return fontTypes != null ? fontTypes.size() : thumbnails != null ? thumbnails.size() : 0;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView text;

        public ImageViewHolder(View v){
            super(v);
            image = (ImageView)v.findViewById(R.id.font_iamge);
            text = (TextView)v.findViewById(R.id.font_text);
        }
    }
}
