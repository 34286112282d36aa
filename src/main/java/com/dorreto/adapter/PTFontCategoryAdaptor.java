/*
 * Builds an icon strip of font bundles whose first cell is a fixed font-manager entry, so cell n
 * shows bundle n-1. Each created cell is forced to the width held in the static itemWidth. Bundle
 * icons come either from a local drawable or from a remote URL through Glide, with a default
 * placeholder shown while loading.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.text.overlay.R;
import com.dorreto.api.IFontBundle;
import com.dorreto.utils.AppUtil;

import java.util.List;

public class PTFontCategoryAdaptor extends RecyclerView.Adapter<PTFontCategoryAdaptor.ViewHolder> {
    private static int itemWidth;
    private LayoutInflater inflater;
    private List<IFontBundle> fontBundles;
    private Context context;
    private int selectedPosition = 1;
    private boolean visible;

    public PTFontCategoryAdaptor(Context context, List<IFontBundle> fontBundles, int width) {
        this.visible = true;
        this.fontBundles = fontBundles;
        this.context = context;
        // itemWidth is static and createItemViewHolder reads it, so cells created later in any
        // instance use the width from the most recent constructor call.
        itemWidth = width;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The extra item is the manager entry at position 0. For example, 4 bundles give 5 cells,
        // and positions 1 to 4 map to bundles 0 to 3.
        return fontBundles.size() + 1;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adaptor_fonts_icon_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        // The width is applied once at creation, so recycled cells keep it and binding never sets
        // it again.
        lp.width = itemWidth;
        v.setLayoutParams(lp);
        return new ViewHolder(v);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        // 第一个是字体管理入口
        if (position == 0) {
            // The manager icon is 21x20dp and bundle icons are 24x24dp. The params of the recycled
            // view are changed in place, so each branch sets both sizes. A null bundle matches
            // neither branch, and its cell keeps whatever size and image it last had.
            ViewGroup.LayoutParams lp = holder.iconView.getLayoutParams();
            lp.height = AppUtil.dpToPx(context, 20f);
            lp.width = AppUtil.dpToPx(context, 21f);
            Glide.with(context).load(Integer.valueOf(R.drawable.font_manager_image)).skipMemoryCache(true).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.iconView);
        } else if (this.fontBundles.get(position - 1) != null) {
            ViewGroup.LayoutParams lp = holder.iconView.getLayoutParams();
            lp.height = AppUtil.dpToPx(context, 24f);
            lp.width = AppUtil.dpToPx(context, 24f);
            //getIconResId() == -1 说明是远程资源
            if (this.fontBundles.get(position - 1).getIconResId() != -1) {
                // A value of -1 means there is no local icon, so the URL is loaded instead. Any
                // other value is used as a drawable id.
                Glide.with(context).load(Integer.valueOf(this.fontBundles.get(position - 1).getIconResId())).placeholder(R.drawable.font_bundle_icon_default).skipMemoryCache(true).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.iconView);
            } else {
                Glide.with(context).load(this.fontBundles.get(position - 1).getIconUrl()).placeholder(R.drawable.font_bundle_icon_default).skipMemoryCache(true).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.iconView);
            }
        }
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
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.pt_footer_icon_effect_font_item_tv);
        }
    }
}
