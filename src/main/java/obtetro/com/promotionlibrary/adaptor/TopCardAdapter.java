/*
 * Feeds a RecyclerView of image cards, binding each position to an app bean whose banner URL
 * Universal Image Loader loads into the card, with a placeholder and progress bar shown meanwhile.
 * When a sub-category list is given, the item count is the app list size plus the sub-category
 * list size. Each created and bound card is also handed to a CardAdapterHelper, along with the
 * position and total count. Tapping a card at a real app position installs a ripple-complete
 * listener, which opens ProductDetailActivity with that app as a serializable extra.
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
import obtetro.com.promotionlibrary.activity.ProductDetailActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.banner.CardAdapterHelper;
import obtetro.com.promotionlibrary.utils.UILUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Shows one card per app, then one card per sub-category; the sub-category cards past the app list
 * reuse the last app's data rather than sub-category data.
 */
public class TopCardAdapter extends RecyclerView.Adapter<TopCardAdapter.ViewHolder> {

    /**
     * Replaced by the caller's list in the constructor, which keeps that list itself rather than a
     * copy.
     */
    private List<AppsBean> mList = new ArrayList<>();
    private Context mContex;
    private final DisplayImageOptions displayImageOptions;
    /**
     * Scratch slot for the app chosen by the latest bind; each bind overwrites it before reading
     * it, so it carries nothing between positions.
     */
    private AppsBean appsBean;
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();
    /**
     * Only its size and whether it is null are read here; null means the adapter shows apps alone.
     */
    private List<AppStoreBean> subCategories;
    private String  barColor;

    public TopCardAdapter(Context mContex, List<AppsBean> mList, List<AppStoreBean> subCategories,String  barColor) {
        this.mList = mList;
        this.mContex = mContex;
        // Built once here so every bind reuses the same display options.
        displayImageOptions = UILUtils.initDisplayImageOptions();
        this.subCategories=subCategories;
        this.barColor=barColor;
    }

    @Override
    public TopCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item_top, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Passes the count from getItemCount so the helper sees the same size the adapter reports.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        // Reset first because holders are recycled; without it, a card with no banner URL, or one
        // still loading, would keep the previous card's picture.
        setDefaultPic(holder);
        // The slots after the app list, one a sub-category, reuse the last app, or none when the
        // app list is empty.
        if (subCategories != null && position >= mList.size()) {
            // With 3 apps and 2 sub-categories, positions 3 and 4 both bind the app at index 2.
            appsBean = mList.isEmpty() ? null : mList.get(mList.size() - 1);
        } else {
            // Reached only for positions below the app count whenever sub-categories exist; when
            // they are null, the count equals the app list size, so the index stays in range.
            appsBean = mList.get(position);
        }

        if (appsBean != null) {
            // Without a banner URL the card keeps the placeholder set by setDefaultPic.
            if (appsBean.getAppBannerUrl() != null) {
                ImageLoader.getInstance().displayImage(appsBean.getAppBannerUrl(), holder.mImageView, displayImageOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The loaded banner is cropped to fill the card, unlike the
                                // centred placeholder.
                                holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The bar is hidden only from this success callback.
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            }

        }

        // The listener captures the position from this bind, and each rebind sets a new listener.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slots that reuse the last app do nothing on click.
                if (subCategories != null && position >= mList.size()) {
                } else {
                    // The activity starts when the ripple completes, not at the click itself.
                    holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            Intent intent = new Intent();
                            intent.setClass(mContex, ProductDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Reads the app at this position rather than appsBean, which later
                            // binds may have overwritten, and sends it under the key "appsBean".
                            bundle.putSerializable("appsBean", mList.get(position));
                            intent.putExtras(bundle);
                            mContex.startActivity(intent);
                        }
                    });

                }

            }
        });

    }

    /**
     * Shows the placeholder centred without scaling.
     */
    private void setDefaultPic(final ViewHolder holder) {
        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        holder.mImageView.setImageResource(R.drawable.download_deafult);
    }

    @Override
    public int getItemCount() {
        // Count example: 5 apps and 2 sub-categories give 7 positions.
        if (subCategories != null ) {
            return mList.size()+subCategories.size();
        } else {
            return mList.size();
        }
    }

    /**
     * Looks up the image, ripple and progress views once per inflated card so binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public RippleView rippleView;
        public MaterialProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleview_top);
            progressBar = (MaterialProgressBar) itemView.findViewById(R.id.promo_pic_progressBar);
        }
    }
}
