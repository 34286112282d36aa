/*
 * Binds a horizontal row of category banner cards, one per AppStoreBean in the given list. Each
 * card is created at a fixed width and gets margins that leave a gap before every card and after
 * the last. It starts on a placeholder and then receives its banner bitmap asynchronously from the
 * shared ImageLoader. Completing the ripple on a card opens ProductTypeActivity with that
 * category's app list.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.activity.ProductTypeActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.utils.ScreenUtils;
import obtetro.com.promotionlibrary.utils.UILUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部滑动控件的Adapter
 */

public class BottomCardAdapter extends RecyclerView.Adapter<BottomCardAdapter.ViewHolder> {

    private Context context;
    /**
     * Gap in pixels, computed once from 15dp, used for the left and top margins of every card and
     * for the right margin of the last one.
     */
    private final int padding;
    private DisplayImageOptions displayImageOptions;
    /**
     * The constructor replaces this with the caller's list and keeps that reference, so later
     * changes to it show only after a notify call.
     */
    private  List<AppStoreBean> mList = new ArrayList<>();
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public RippleView bottomRippleView;

        public ViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.imageView);
            bottomRippleView = (RippleView) view.findViewById(R.id.bottom_rippleview_image);
        }
    }

    public BottomCardAdapter(List<AppStoreBean> mList,Context context) {
        this.mList = mList;
        this.context = context;
        this.displayImageOptions = UILUtils.initDisplayImageOptions();
        this.padding = ScreenUtils.dip2px(context,15);
    }
    /**
     * Inflates a new item view with a fixed width of 175dp.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_card_item_bottom, parent, false);
        // The cast holds because inflating with the RecyclerView as root gives the view layout
        // params generated by that RecyclerView.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = ScreenUtils.dip2px(view.getContext(),175);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }
    /**
     * Updates the contents of the recycle holder to reflect the item at the given position.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Margins are recomputed on every bind because a recycled holder may have been the last
        // card before. With three cards, positions 0 and 1 get (padding, padding, 0, 0) and
        // position 2 gets (padding, padding, padding, 0).
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == mList.size() - 1) {
            lp.setMargins(padding, padding, padding, 0);
        } else {
            lp.setMargins(padding, padding, 0, 0);
        }
        // The placeholder goes back in before loading, so a recycled holder does not keep the
        // previous category's banner while the new one loads.
        setDeaflut(holder);
        holder.itemView.setLayoutParams(lp);

        // No banner URL leaves the placeholder in place. The loaded bitmap is scaled to 175x86dp,
        // which matches the item width set in onCreateViewHolder. The image view is tagged with
        // the banner it shows now.
        holder.mImageView.setTag(mList.get(position).getCategoryBannerUrl());
        if(mList.get(position).getCategoryBannerUrl() != null){
            // loadImage only hands the bitmap to the callback, so the image view is set by hand
            // there, after the tag check.
            ImageLoader.getInstance().loadImage((String)(mList.get(position)).getCategoryBannerUrl(), displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A slow load that lands on a holder since rebound to another banner is dropped.
                    if (imageUri.equals(holder.mImageView.getTag()))
                        holder.mImageView.setImageBitmap(ScreenUtils.zoomImg(loadedImage,ScreenUtils.dip2px(context,175),ScreenUtils.dip2px(context,86)));
                }
            });
        }

        holder.bottomRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // position is the one captured at bind time. The app list goes under the key
                // appStoreBean and must be Serializable for the cast to succeed.
                Intent intent = new Intent();
                intent.setClass(context, ProductTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appStoreBean", (Serializable) (mList.get(position)).getApps());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    private void setDeaflut(final ViewHolder holder){
        // CENTER shows the placeholder unscaled; the loaded banner, already zoomed to the card
        // size, is shown under the same scale type.
        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        holder.mImageView.setImageResource(R.drawable.download_deafult);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
