/*
 * Adapter for the horizontal list of apps inside one category row, showing each app's icon, name
 * and rating on a fixed-width card. It reads the AppStoreBean's app list on every call, so that
 * list's size and order define the positions. A click on a card reads its current position and
 * registers a ripple-complete listener that opens ProductDetailActivity with that app. On API 21
 * and above the icon serves as a shared-element transition.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.activity.ProductDetailActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.banner.CardAdapterHelper;
import obtetro.com.promotionlibrary.utils.ScreenUtils;

/**
 * description：
 * 水平滑动 item
 */

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private  Context context;
    private AppStoreBean appData;
    private final DisplayImageOptions displayImageOptions;
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView productIcon;
        public TextView productName;
        public TextView productScore;
        public CardView cardView;
        public RippleView rippleViewMain;
        public ViewHolder(View v) {
            super(v);
            productIcon = (ImageView)v.findViewById(R.id.product_icon);
            productName = (TextView)v.findViewById(R.id.product_name);
            productScore = (TextView)v.findViewById(R.id.product_score);
            cardView = (CardView)v.findViewById(R.id.main_recyclerView_item);
            rippleViewMain = (RippleView)v.findViewById(R.id.rippleview_main);
        }
    }

    public RecyclerViewAdapter(Context context, AppStoreBean appData) {
        this.context = context;
        this.appData = appData;
        // Same options as the vertical app list: disk cache only, no memory cache, EXIF honoured.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }



    /**
     * Inflates a new item view with a fixed width of 100dp and wires its click handling.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = ScreenUtils.dip2px(view.getContext(),100);
        view.setLayoutParams(lp);

        final ViewHolder  vh = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it matches the
                // holder's current item.
                final int position = vh.getPosition();
                // The detail screen opens when the ripple animation completes, not on the click
                // itself; each click replaces the listener with one that holds the latest
                // position.
                vh.rippleViewMain.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        Intent intent = new Intent();
                        intent.setClass(context, ProductDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Passed under the key appsBean, the same key PromotionLibAppsAdaptor uses
                        // for the detail screen.
                        bundle.putSerializable("appsBean", appData.getApps().get(position));
                        intent.putExtras(bundle);
                        // Shared-element transitions need API 21. The cast requires context to be
                        // an Activity, and the icon carries the transition name animation.
                        if (Build.VERSION.SDK_INT >= 21) {
                            context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context), vh.productIcon, "animation").toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });

        return vh;
    }
    /**
     * Updates the contents of the recycle holder to reflect the item at the given position.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Margins are raw pixels, not dp: 32 on the left of every card and also 32 on the right of
        // the last. With five apps, only position 4 gets (32, 0, 32, 0).
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == appData.getApps().size() - 1) {
            lp.setMargins(32, 0, 32, 0);
        } else {
            lp.setMargins(32, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(lp);

        // 设置默认填充图片
        setDefaultPic(holder);

         AppsBean appsBean = appData.getApps().get(position);
        // A bean without an icon URL keeps the placeholder.
        if(appsBean != null)
        if(appsBean.getAppIconUrl() != null){
            ImageLoader.getInstance().displayImage(appsBean.getAppIconUrl(), holder.productIcon,displayImageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // CENTER_CROP replaces the placeholder's CENTER once the real icon has
                            // loaded.
                            holder.productIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });
        }
        holder.productName.setText(appsBean.getAppName());
        holder.productScore.setText(appsBean.getAppRate());
    }

    @Override
    public int getItemCount() {
        // Size of the category's app list, read afresh on each call.
        return appData.getApps().size();
    }

    public void setDefaultPic(ViewHolder holder){
        holder.productIcon.setScaleType(ImageView.ScaleType.CENTER);
        holder.productIcon.setImageResource(R.drawable.download_deafult);
    }


}
