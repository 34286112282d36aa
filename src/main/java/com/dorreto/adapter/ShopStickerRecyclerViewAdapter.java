/*
 * Binds sticker bundles into fixed-width store cells. Each cell shows the bundle icon, its name,
 * either its price or an already-bought label, and the size of its sticker thumbnail list. The
 * label view is always hidden. When the ripple on a cell finishes, the tap is logged through
 * AnalyticsHelper and DetailActivity opens with the bundle name and "sticker" as its source. A
 * custom transition is used.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.Intent;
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

public class ShopStickerRecyclerViewAdapter extends RecyclerView.Adapter<ShopStickerRecyclerViewAdapter.ViewHolder> {
    private List<IAPBundleBean> bundles;

    private AnalyticsHelper tracker;
    private Activity activity;
    public ShopStickerRecyclerViewAdapter(Activity activity, List<IAPBundleBean> bundles, AnalyticsHelper tracker) {
        this.activity = activity;
        this.bundles = bundles;
        this.tracker = tracker;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_sticker_recyclerview, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) inflatedView.getLayoutParams();
        // The parent-typed LayoutParams from inflate(…, parent, false) make this cast hold. The
        // width is then fixed with ScreenUtils.dip2px for 120, whatever the layout file says.
        layoutParams.width = ScreenUtils.dip2px(inflatedView.getContext(), 120);
        inflatedView.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The size check keeps a single bundle out of the first branch. Traced cases: size 1 gives
        // position 0 a margin of 48 left, 0 right. Size 3 gives 0 → 48 left, 1 → 32 left, 2 → 32
        // left and 48 right. Values are raw pixels.
        if (position == bundles.size() - 1 && bundles.size() != 1) {
            margin.setMargins(32, 0, 48, 0);
        } else if (position == 0) {
            margin.setMargins(48, 0, 0, 0);
        } else {
            margin.setMargins(32, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(margin);
        // Visibility is set on every bind, and no branch here shows the bundle text. Recycled
        // cells therefore always show the icon.
        holder.iconImage.setVisibility(View.VISIBLE);
        holder.bundleText.setVisibility(View.GONE);
        // This loads the bundle's icon, not a thumbnail. There is no tint and no dontAnimate call,
        // unlike the font strip.
        Glide.with(activity).load(bundles.get(position).getBundleIcon()).into(holder.iconImage);
        // The preference defaults to false, so the price shows until "pt_full_support" is stored
        // as true. After that every cell shows the already-bought text.
        if (!PreferenceUtils.loadBoolean(activity, "pt_full_support", false)) {
            holder.priceText.setText(bundles.get(position).getBundlePrice());
        } else {
            holder.priceText.setText(activity.getText(R.string.pt_shop_already_buy));
        }
        holder.nameText.setText(bundles.get(position).getMbundleName());
        // The count comes from the sticker thumbnail list. A list of 20 shows "20 p".
        holder.sizeText.setText(bundles.get(position).getStickerItemThumbnailList().size() + " p");
        // The listener is rebuilt on each bind, so the name it logs and sends is the one for this
        // bind's position.
        holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                tracker.logEventWithParam("pt_shop_sticker_view", "sticker_viewed", bundles.get(position).getMbundleName());
                Intent intent = new Intent(activity, DetailActivity.class);
                // Only the source tag and the bundle name are passed. Unlike the font adapter, no
                // position extra is sent.
                intent.putExtra("from", "sticker");
                intent.putExtra("bundleName", bundles.get(position).getMbundleName());
                activity.startActivity(intent);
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
        public ImageView iconImage;
        public TextView priceText;
        public RippleView rippleView;
        public TextView sizeText;
        public TextView bundleText;

        public ViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.shop_sticker_name);
            iconImage = (ImageView) v.findViewById(R.id.shop_sticker_bundle_show);
            priceText = (TextView) v.findViewById(R.id.shop_sticker_price);
            rippleView = (RippleView) v.findViewById(R.id.rippleView_sticker);
            sizeText = (TextView)v.findViewById(R.id.shop_sticker_size);
            bundleText = (TextView)v.findViewById(R.id.pt_shop_sticker_bundle);
        }
    }
}
