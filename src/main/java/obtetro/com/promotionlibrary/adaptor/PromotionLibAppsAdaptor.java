/*
 * ListView adapter that shows one row per AppsBean. Each row has an icon, name, short description,
 * rating and pricing type, a promotional image sized from the given width, and an install or open
 * button. getView reuses rows through a ViewHolder stored as the view tag, resets the icon and
 * promo image to placeholders, then starts asynchronous loads through the shared ImageLoader. An
 * installed-check on each bind decides both the button label and what the button does. Tapping the
 * row or its image opens ProductDetailActivity with the bean.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.activity.ProductDetailActivity;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;
import obtetro.com.promotionlibrary.utils.ScreenUtils;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * description：
 * 存放app item 的 Adapter
 */

public class PromotionLibAppsAdaptor extends BaseAdapter {

    private Context ctx;
    private String styleName;
    private List<AppsBean> data;
    /**
     * Width in pixels that the promotional image height is derived from; the adapter does not
     * measure it itself.
     */
    private int width;
    private boolean isDataLoading;


    private DisplayImageOptions displayImageOptions;
    private PromotionLibraryManager promotionLibraryManager;
    private  String barColor;

    public PromotionLibAppsAdaptor(Context ctx, List<AppsBean> data, int width) {
        this.data = data;
        this.ctx = ctx;
        this.width = width;
        // Disk cache only, no memory cache, and EXIF orientation honoured; both the icon and the
        // promo loads use these options.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Instance of its own, used for the installed check and for the openCLD call.
        promotionLibraryManager = new PromotionLibraryManager();
        barColor = PromotionSPFUtils.getInstance(ctx).getColor();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, and getItem likewise returns null for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh row is inflated and has its children looked up; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.promotionlib_app_detail_item, parent, false);
            // 初始化Item子View
            holder.appIcon = (ImageView) convertView.findViewById(R.id.app_detial_item_icon_iv);
            holder.appName = (TextView) convertView.findViewById(R.id.app_detial_item_detail_title_tv);
            holder.appDes = (TextView) convertView.findViewById(R.id.app_detial_item_detail_des_tv);
            holder.appPromotion = (ImageView) convertView.findViewById(R.id.app_detial_item_promotion_pic_iv);
            holder.appRate = (TextView) convertView.findViewById(R.id.app_detial_item_detail_rate_tv);
            holder.appInstall = (TextView) convertView.findViewById(R.id.promotion_app_install);
            holder.rippleViewimage = (RippleView) convertView.findViewById(R.id.list_rippleview_image);
            holder.rippleViewInstall = (RippleView) convertView.findViewById(R.id.list_rippleview_install);
            holder.rippleViewItem = (RippleView) convertView.findViewById(R.id.list_rippleview_item);
            holder.appFree = (TextView) convertView.findViewById(R.id.list_app_free);
            holder.progressBar = (MaterialProgressBar) convertView.findViewById(R.id.promo_pic_progressBar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //加载完成后，在最上，最下分别有16dp的间距
        if (position != data.size() - 1) {
            //如果不是最后一个item，上部padding = 16dp
            convertView.setPadding(0, ScreenUtils.dip2px(ctx, 16), 0, 0);
        } else if (position == data.size() - 1) {
            //如果是最后一个item，上部padding = 16dp，下部padding = 16dp
            convertView.setPadding(0, ScreenUtils.dip2px(ctx, 16), 0, ScreenUtils.dip2px(ctx, 16));
        }
        // Placeholders are set before the new loads start, so a recycled row does not show the
        // previous app's images in the meantime.
        setDefaultAppIcon(holder, styleName);
        setDefaultContent(holder);


        final AppsBean appsBean = data.get(position);
        // Promo height keeps roughly a 29:16 ratio to the width left after 32dp of side space.
        // With width 1080 px and 32dp at 96 px, (1080 - 96) / 29 is 33 in integer division, and
        // times 16 gives 528 px.
        ViewGroup.LayoutParams lp = holder.appPromotion.getLayoutParams();
        lp.height = (width - ScreenUtils.dip2px(ctx, 32)) / 29 * 16;
        holder.appPromotion.setLayoutParams(lp);
        // A null bean skips all binding below, leaving only the padding and placeholders set
        // above.
        if(appsBean != null){
            if(appsBean.getAppIconUrl() != null){
                ImageLoader.getInstance().displayImage(appsBean.getAppIconUrl(), holder.appIcon, displayImageOptions);
            }
            if(appsBean.getAppContentUrl() != null){
                    // The progress bar shows when the promo load starts and hides once it
                    // completes. The scale type switches from the placeholder's CENTER to
                    // CENTER_CROP for the real image.
                    ImageLoader.getInstance().displayImage(appsBean.getAppContentUrl(), holder.appPromotion, displayImageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            holder.appPromotion.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    });
            }

            holder.appName.setText(appsBean.getAppName());
            holder.appDes.setText(appsBean.getAppDescription().getShortDescription());
            holder.appRate.setText(appsBean.getAppRate());
            holder.appFree.setText(appsBean.getAppIAPType());

            // Checked on every bind, so a rebound row reflects the current install state; it is
            // final so the click handler can capture it.
            final boolean appInstalled = promotionLibraryManager.isAppInstalled(ctx,appsBean.getAppId());

            if(appInstalled){
                holder.appInstall.setText(R.string.app_open);
            }else {
                holder.appInstall.setText(R.string.app_install);
            }

            holder.rippleViewInstall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    if(!appInstalled){
                        // Not installed: the store URL is opened in the Play Store app first. If
                        // that start throws, for instance because that app is absent, the same URL
                        // is retried without a package so any handler may take it.
                        try {
                            Uri uri = Uri.parse(appsBean.getAppStoreUrl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.setPackage("com.android.vending");//直接跳转GooglePlay
                            // NEW_TASK lets ctx be a non-Activity context; the detail intents
                            // below set it too.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(it);
                        } catch (Exception e) {
                            // Market (or browser) capable of handling market://
                            // URIs is not available, so let the user choose an
                            // app to handle the market URI
                            Uri uri = Uri.parse(appsBean.getAppStoreUrl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(it);
                        }
                    }else{
                        promotionLibraryManager.openCLD(appsBean.getAppId(),ctx);
                    }
                }
            });
            // The row ripple and the image ripple open the same ProductDetailActivity with the
            // bean under the key appsBean.
            holder.rippleViewItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent();
                    intent.setClass(ctx, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appsBean",appsBean);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });
            holder.rippleViewimage.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent();
                    intent.setClass(ctx, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appsBean",appsBean);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });
         }
        return convertView;
    }

    private void setDefaultContent(ViewHolder holder) {
        holder.appPromotion.setScaleType(ImageView.ScaleType.CENTER);
        holder.appPromotion.setImageResource(R.drawable.download_deafult);
    }

    private void setDefaultAppIcon(ViewHolder holder, String styleName) {
        // A case-insensitive match on styleblack picks the styletwo default icon; any other value,
        // null included, picks styleone. Resource ids are looked up by name at run time.
        if (styleName != null && styleName.equalsIgnoreCase("styleblack")) {
            holder.appIcon.setImageResource(PromotionLibCommonUtils.getResourceID(ctx,"drawable","promotionlib_styletwo_default_icon"));
        } else {
            holder.appIcon.setImageResource(PromotionLibCommonUtils.getResourceID(ctx,"drawable","promotionlib_styleone_default_icon"));
        }
    }


    /**
     * Caches a row's child views so getView looks each one up only once per inflated row.
     */
    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView appDes;
        ImageView appPromotion;
        TextView appRate;
        TextView appInstall;
        RippleView rippleViewInstall;
        RippleView rippleViewItem;
        RippleView rippleViewimage;
        TextView appFree;
        MaterialProgressBar progressBar;

    }


}
