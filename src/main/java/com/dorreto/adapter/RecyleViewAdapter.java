/*
 * Shows the contents of one StickerBundle in cells 50dp high. These are either the bundle's
 * font-style elements or, when it has none, its online thumbnails. Elements with a typeface become
 * text cells (type 1), and the other elements and all thumbnails become image cells (type 2).
 * Clicks are not handled here. They are posted to the Handler from CustomApplication as message
 * 105 for text cells and 26 for image cells, with the clicked position as the payload. The context
 * passed in must be an Activity whose Application is a CustomApplication.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.text.overlay.R;
import com.dorreto.api.StickerBundle;
import com.dorreto.component.CustomApplication;

import obtetro.com.promotionlibrary.utils.ScreenUtils;

public class RecyleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values match the case labels 1 and 2 in onCreateViewHolder.
     */
    private static int TYPE_FONT = 1;
    private static int TYPE_STICKER = 2;
    private LayoutInflater inflater;
    private StickerBundle stickerBundle;
    private Context context;
    private static final String className = RecyleViewAdapter.class.getSimpleName();
    private int selectedPosition = 1;
    private Handler handler;

    public RecyleViewAdapter(final Context context, StickerBundle stickerBundle) {
        this.stickerBundle = stickerBundle;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The casts throw ClassCastException unless the context is an Activity whose application
        // is a CustomApplication.
        if (this.handler == null) {
            this.handler = ((CustomApplication) ((Activity) context).getApplication()).getHandler();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.pt_footer_effect_font_item_tv);
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView onlineImageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pt_footer_effect_sitcker_item_iv);
            onlineImageView = (ImageView) itemView.findViewById(R.id.pt_footer_effect_sitcker_online_iv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Both layouts are inflated before the switch, and only the one for the given type is
        // kept. getItemViewType only yields 1 or 2, so viewHolder is set on every path the adapter
        // itself produces.
        View fontView = this.inflater.inflate(R.layout.adaptor_fonts_item, viewGroup, false);
        View stickerView = this.inflater.inflate(R.layout.adaptor_sticker_type_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case 1:
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) fontView.getLayoutParams();
                lp.height = ScreenUtils.dip2px(context, 50);
                fontView.setLayoutParams(lp);
                viewHolder = new ViewHolder(fontView);
                final RecyclerView.ViewHolder itemHolder = viewHolder;
                fontView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The position is read from the holder when the click happens rather than
                        // captured at bind time, so it follows the cell if items shift.
                        int position = itemHolder.getPosition();
                        RecyleViewAdapter.this.handler.obtainMessage(105, Integer.valueOf(position)).sendToTarget();
                    }
                });
                break;
            case 2:
                RecyclerView.LayoutParams lp2 = (RecyclerView.LayoutParams) stickerView.getLayoutParams();
                lp2.height = ScreenUtils.dip2px(context, 50);
                stickerView.setLayoutParams(lp2);
                viewHolder = new StickerViewHolder(stickerView);
                final RecyclerView.ViewHolder itemHolder2 = viewHolder;
                stickerView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int position = itemHolder2.getPosition();
                        RecyleViewAdapter.this.handler.obtainMessage(26, Integer.valueOf(position)).sendToTarget();
                    }
                });
                break;
        }
        return viewHolder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (this.stickerBundle.getFontStyles() != null) {
            // A null typeface marks an image element, which getItemViewType also maps to type 2,
            // so the StickerViewHolder cast matches. The online view is hidden because only the
            // local image view is used for elements.
            if (stickerBundle.getFontStyles().get(position).getTypeface() == null) {
                ((StickerViewHolder) viewHolder).onlineImageView.setVisibility(View.GONE);
                // The path is loaded when the resId is negative or a path exists. Otherwise the
                // resId is loaded as a drawable. For example, a resId of 7 with a null path loads
                // drawable 7, and a resId of 7 with a path set loads the path.
                if (stickerBundle.getFontStyles().get(position).getResId() < 0 || stickerBundle.getFontStyles().get(position).getPath() != null) {
                    Glide.with(this.context).load(stickerBundle.getFontStyles().get(position).getPath()).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().skipMemoryCache(true).into(((StickerViewHolder) viewHolder).imageView);
                } else {
                    Glide.with(this.context).load(Integer.valueOf(stickerBundle.getFontStyles().get(position).getResId())).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().skipMemoryCache(true).into(((StickerViewHolder) viewHolder).imageView);
                }
            } else if (this.stickerBundle.getFontStyles().get(position).getTypeface() != null) {
                // A text element shows its path string when present and otherwise the text
                // resource at resId, drawn in the element's own typeface.
                if (stickerBundle.getFontStyles().get(position).getPath() == null) {
                    ((ViewHolder) viewHolder).textView.setText(this.context.getText(this.stickerBundle.getFontStyles().get(position).getResId()));
                } else {
                    ((ViewHolder) viewHolder).textView.setText(this.stickerBundle.getFontStyles().get(position).getPath());
                }
                ((ViewHolder) viewHolder).textView.setTypeface(stickerBundle.getFontStyles().get(position).getTypeface());
            } else {
                ((ViewHolder) viewHolder).textView.setText("");
            }
        } else if (stickerBundle.getThumbnails() != null) {
            ((StickerViewHolder) viewHolder).onlineImageView.setColorFilter(Color.parseColor("#75000000"));
            ((StickerViewHolder) viewHolder).imageView.setVisibility(View.GONE);
            // Thumbnail cells use onlineImageView only. The local image is hidden, and the online
            // one gets a translucent black colour filter before the thumbnail URL is loaded.
            Glide.with(context).load(stickerBundle.getThumbnails().get(position).getMediaStoreThumbnailUrl()).centerCrop().into(((StickerViewHolder) viewHolder).onlineImageView);
        }
    }

    public int getItemCount() {
        // Elements take priority. A non-null element list sets the count even when thumbnails also
        // exist, which matches the branch order in onBindViewHolder. Null or empty thumbnails give
        // 0.
        if (this.stickerBundle.getFontStyles() != null) {
            return this.stickerBundle.getFontStyles().size();
        }
        if (stickerBundle.getThumbnails() == null || stickerBundle.getThumbnails().size() == 0) {
            return 0;
        }
        return stickerBundle.getThumbnails().size();
    }

    public int getItemViewType(int position) {
        // As in onBindViewHolder, elements take priority: online thumbnails, used only when there
        // are no elements, are always stickers.
        if (stickerBundle.getFontStyles() == null || stickerBundle.getFontStyles().get(position).getTypeface() == null) {
            return TYPE_STICKER;
        }

        return TYPE_FONT;
    }
}
