/*
 * Lists the entries of one font bundle. They are shown either as text samples drawn in each font
 * type's typeface or, when the bundle has no font types, as online thumbnail images. A click posts
 * message 103 with the position to the application Handler, records this adapter's bundleIndex and
 * the position in DownloadState, and rebinds every cell. A cell is highlighted only when both the
 * stored page and the stored index match. As a result, adapters built with different bundleIndex
 * values that share DownloadState highlight at most one cell between them.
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
import com.text.overlay.R;
import com.dorreto.api.IFontBundle;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.DownloadState;

import obtetro.com.promotionlibrary.utils.ScreenUtils;

public class RecyleViewFontAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IFontBundle fontBundle;
    private IFontBundle secondaryBundle;
    private int bundleIndex;
    private LayoutInflater inflater;
    private Context context;
    private static int TYPE_FONT = 1;
    private static int TYPE_FONT_IMAGE = 2;
    private int selectedPosition;
    private boolean visible = true;
    private Handler handler;

    public RecyleViewFontAdpater(Context context, IFontBundle fontBundle, int bundleIndex, IFontBundle secondaryBundle) {
        this.selectedPosition = 0;
        this.fontBundle = fontBundle;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bundleIndex = bundleIndex;
        this.secondaryBundle = secondaryBundle;
        if (this.handler == null) {
            // The context must be an Activity whose application is a CustomApplication, or these
            // casts throw ClassCastException.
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

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pt_footer_effect_font_iamge_item_tv);
        }
    }

    public int getItemCount() {
        // A non-null font type list decides the count even when it is empty. For example, an empty
        // list together with 6 thumbnails gives 0 cells, so thumbnails are shown only when the
        // list is null.
        if (this.fontBundle.getFontTypes() != null) {
            return this.fontBundle.getFontTypes().size();
        }
        if (this.fontBundle.getThumbnails() != null) {
            return this.fontBundle.getThumbnails().size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // Text cells are forced to 50dp high. Image cells keep the height from their layout.
            case 1:
                View v = inflater.inflate(R.layout.adaptor_main_fonts_item, parent, false);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
                lp.height = ScreenUtils.dip2px(context, 50);
                v.setLayoutParams(lp);
                viewHolder = new ViewHolder(v);
                break;
            case 2:
                View view = this.inflater.inflate(R.layout.adaptor_fonts_image_item, parent, false);
                viewHolder = new ImageViewHolder(view);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The listener is replaced on every bind with the bound position captured, so a recycled
        // view reports the cell it currently shows. notifyDataSetChanged rebinds every cell in
        // this adapter so the old highlight is cleared.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handler.obtainMessage(103, Integer.valueOf(position)).sendToTarget();
                DownloadState.setSelectedFontPage(bundleIndex);
                DownloadState.setSelectedFontIndex(position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        switch (getItemViewType(position)) {
            case 1:
                ((ViewHolder) holder).textView.setTypeface(fontBundle.getFontTypes().get(position).getTypeface());
                // The literal "font" is used when there are no thumbnails, or when there are
                // thumbnails and the language lowercases to "en", so "EN" counts. Thumbnails with
                // any other language, or with a null language, use R.string.pt_font.
                if (fontBundle.getThumbnails() != null) {
                    if (fontBundle.getLanguage() != null) {
                        if (fontBundle.getLanguage().toLowerCase().equals("en")) {
                            ((ViewHolder) holder).textView.setText("font");
                        } else {
                            ((ViewHolder) holder).textView.setText(context.getString(R.string.pt_font));
                        }
                    } else {
                        ((ViewHolder) holder).textView.setText(this.context.getString(R.string.pt_font));
                    }
                } else {
                    ((ViewHolder) holder).textView.setText("font");
                }
                // Both values must match. For example, index 2 stored with page 0 does not
                // highlight cell 2 in an adapter whose bundleIndex is 1.
                if (DownloadState.getSelectedFontIndex() == position && DownloadState.getSelectedFontPage() == this.bundleIndex) {
                    ((ViewHolder) holder).textView.setTextColor(Color.parseColor("#fe607e"));
                    break;
                } else {
                    ((ViewHolder) holder).textView.setTextColor(Color.parseColor("#7b776b"));
                    break;
                }
            case 2:
                ((ImageViewHolder) holder).imageView.setColorFilter(Color.parseColor("#75000000"));
                // This branch is only reached when the font type list is null or empty.
                // getItemCount returns thumbnails only when that list is null, so the thumbnail
                // list is non-null here.
                Glide.with(this.context).load(this.fontBundle.getThumbnails().get(position).getMediaStoreThumbnailUrl()).into(((ImageViewHolder) holder).imageView);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen for the whole bundle, not per position, so every cell in one adapter
        // has the same type.
        if (this.fontBundle.getFontTypes() != null && this.fontBundle.getFontTypes().size() != 0) {
            return TYPE_FONT;
        }
        return TYPE_FONT_IMAGE;
    }
}
