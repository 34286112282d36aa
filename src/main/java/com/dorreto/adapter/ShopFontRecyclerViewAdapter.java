/*
 * Binds font bundles into fixed-width store cells. Each cell shows the bundle name, then either
 * its price or an already-bought label, chosen by a saved preference flag. It also shows the first
 * thumbnail, tinted, and the number of thumbnails. When the ripple on a cell finishes, the tap is
 * logged through AnalyticsHelper and DetailActivity opens with a custom transition. It receives
 * the bundle's position and name and marks the source as "font".
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.text.overlay.R;
import com.dorreto.activity.DetailActivity;
import com.dorreto.javabean.IAPBundleBean;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.PreferenceUtils;

import obtetro.com.promotionlibrary.utils.ScreenUtils;

import java.util.List;

public class ShopFontRecyclerViewAdapter extends RecyclerView.Adapter<ShopFontRecyclerViewAdapter.ViewHolder> {
    private List<IAPBundleBean> bundles;
    private AnalyticsHelper tracker;
    private Activity activity;

    public ShopFontRecyclerViewAdapter(Activity activity, List<IAPBundleBean> bundles, AnalyticsHelper tracker) {
        this.bundles = bundles;
        this.activity = activity;
        this.tracker = tracker;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_font_recyclerview, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) inflatedView.getLayoutParams();
        // Inflating with the parent but without attaching gives the view the parent's LayoutParams
        // type, so the cast holds. The cell's width is then overridden with ScreenUtils.dip2px for
        // 120.
        layoutParams.width = ScreenUtils.dip2px(inflatedView.getContext(), 120);
        inflatedView.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Margins are raw pixels: 48 at the outer edges and 32 between cells. The last-item test
        // runs first. With one bundle, position 0 is also size-1, so that cell gets 32 left and 48
        // right, and the 48-left branch is never reached.
        if (position == bundles.size() - 1) {
            margin.setMargins(32, 0, 48, 0);
        } else if (position == 0) {
            margin.setMargins(48, 0, 0, 0);
        } else {
            margin.setMargins(32, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(margin);
        holder.nameText.setText(bundles.get(position).getMbundleName());
        // The flag defaults to false, so the price shows when nothing is stored. Once
        // "pt_full_support" is true, every bundle shows the already-bought text.
        if (!PreferenceUtils.loadBoolean(activity, "pt_full_support", false)) {
            holder.priceText.setText(bundles.get(position).getBundlePrice());

        } else {
            holder.priceText.setText(activity.getText(R.string.pt_shop_already_buy));

        }
        holder.thumbnail.setColorFilter(Color.parseColor("#75000000"));
        // Each bundle needs at least one thumbnail entry, because only the first is loaded here.
        Glide.with(activity).load(bundles.get(position).getItemThumbnailList().get(0).getMediaStoreThumbnailUrl()).dontAnimate().into(holder.thumbnail);
        // The label is the thumbnail count plus " p". A bundle with 12 thumbnails shows "12 p".
        holder.sizeText.setText(bundles.get(position).getItemThumbnailList().size() + " p");
        // The listener is replaced on every bind. A recycled cell therefore reports the position
        // it was last bound to, not its earlier one.
        holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                tracker.logEventWithParam("pt_shop_font_view", "font_viewed", bundles.get(position).getMbundleName());
                Intent intent = new Intent(activity, DetailActivity.class);
                // DetailActivity receives an index into this adapter's list together with the
                // "font" source tag. The sticker adapter in this package sends no position.
                intent.putExtra("position", position);
                intent.putExtra("from", "font");
                intent.putExtra("bundleName", bundles.get(position).getMbundleName());
                activity.startActivity(intent);
                // overridePendingTransition is called right after startActivity so that it applies
                // to this transition.
                activity.overridePendingTransition(R.anim.footer_appear, R.anim.footer_disappear);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbnail;
        public TextView priceText;
        public RippleView rippleView;
        public TextView sizeText;

        public ViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.shop_font_name);
            thumbnail = (ImageView) v.findViewById(R.id.shop_font_bundle_font);
            priceText = (TextView) v.findViewById(R.id.shop_font_price);
            rippleView = (RippleView) v.findViewById(R.id.rippleView_font);
            sizeText = (TextView)v.findViewById(R.id.shop_font_size);
        }
    }

}
