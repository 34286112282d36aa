/*
 * Shows the detail page for one promoted app, handed in as the serializable intent extra
 * "appsBean". onCreate reads the extra and the screen metrics, then initViews finds the views,
 * setDeafult puts up a placeholder banner in roughly 29:16 proportion, and setData fills in the
 * icon, content image, text fields and action button. That order matters because each later step
 * uses the views, options and metrics set by the earlier ones. The button either opens the app's
 * store URL or, when the package is already installed, hands the app id to
 * PromotionLibraryManager.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;
import obtetro.com.promotionlibrary.utils.ScreenUtils;
import obtetro.com.promotionlibrary.utils.UILUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ProductDetailActivity extends Activity{

    private TextView install;
    private RippleView rippleInstall;
    private PromotionLibraryManager promotionLibraryManager;
    /**
     * Set once in setData and read by the button listener, so the install/open choice reflects the
     * state when the page was opened.
     */
    private boolean appInstalled;
    private TextView appDetailTitleTv;
    private TextView appDetialRate;
    private TextView appDetialItemFree;
    private TextView appDetailDesTv;
    private ImageView appDetailIcon;
    private ImageView mDetailImage;
    private AppsBean appsBean;
    private MaterialProgressBar progressBar;
    private DisplayImageOptions displayImageOptions;
    /**
     * Filled in onCreate before any view work; its width sets the banner height both in setDeafult
     * and when the loaded image is scaled.
     */
    private DisplayMetrics display;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appsBean = (AppsBean)getIntent().getSerializableExtra("appsBean");
        setContentView(R.layout.activity_product_detail);
        display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        initViews();
        setDeafult();
        setData();
    }

    private void setDeafult(){
        // The placeholder drawable is shown unscaled in the middle until the content image
        // arrives.
        mDetailImage.setScaleType(ImageView.ScaleType.CENTER);
        mDetailImage.setImageResource(R.drawable.download_deafult);
        ViewGroup.LayoutParams params = mDetailImage.getLayoutParams();
        // Integer division happens first, so on a 1080-pixel-wide screen the height is 1080 / 29 =
        // 37, times 16 = 592 pixels, roughly a 29:16 banner.
        params.height = display.widthPixels / 29 * 16;
        mDetailImage.setLayoutParams(params);

        PromotionSPFUtils.getInstance(this).getColor();
    }

    private void setData(){
        if(appsBean != null && appsBean.getAppIconUrl() != null){
            ImageLoader.getInstance().displayImage(appsBean.getAppIconUrl(), appDetailIcon);
        }
        // The content image is loaded without a target view so the listener can scale it before
        // display and drive the progress bar; the complete, failed and cancelled callbacks each
        // hide the bar again.
        if(appsBean != null && appsBean.getAppContentUrl() != null){
            ImageLoader.getInstance().loadImage(appsBean.getAppContentUrl(), displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Scaled to the full screen width and the same width / 29 * 16 height used for
                    // the placeholder, so the banner keeps its size when the image replaces it.
                    mDetailImage.setImageBitmap(ScreenUtils.zoomImg(loadedImage,display.widthPixels,display.widthPixels /29*16));
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        appDetailTitleTv.setText(appsBean.getAppName());
        appDetialRate.setText(appsBean.getAppRate());
        appDetialItemFree.setText(appsBean.getAppIAPType());
        appDetailDesTv.setText(appsBean.getAppDescription().getFullDescription());

        this.promotionLibraryManager = new PromotionLibraryManager();
        // Both the button text and the click behavior depend on this check against the app id.
        this.appInstalled = this.promotionLibraryManager.isAppInstalled(this, this.appsBean.getAppId());
        if (appInstalled) {
            install.setText(R.string.app_open);
        }else {
            install.setText(R.string.app_install);
        }

        rippleInstall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!appInstalled) {
                    try {
                        Uri uri = Uri.parse(appsBean.getAppStoreUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Restricting the intent to this package opens the URL in the store app;
                        // if no activity there can take it, startActivity throws and the catch
                        // retries without the package, so any app that handles the URL may open
                        // it.
                        intent.setPackage("com.android.vending");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        Uri uri = Uri.parse(appsBean.getAppStoreUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    }
                } else {
                    promotionLibraryManager.openCLD(appsBean.getAppId(), ProductDetailActivity.this);
                }
            }
        });
    }

    private void initViews(){
        mDetailImage = (ImageView)findViewById(R.id.detail_image);
        appDetailIcon = (ImageView)findViewById(R.id.app_detial_item_icon);
        appDetailTitleTv = (TextView)findViewById(R.id.app_detial_item_detail_title_tv);
        appDetialRate = (TextView)findViewById(R.id.app_detial_item_detail_rate_tv);
        appDetialItemFree = (TextView)findViewById(R.id.app_detial_item_detial_app_free);
        appDetailDesTv = (TextView)findViewById(R.id.app_detial_item_detail_des_tv);
        install = (TextView)findViewById(R.id.is_install);
        rippleInstall = (RippleView)findViewById(R.id.detail_rippleview_install);
        progressBar = (MaterialProgressBar) findViewById(R.id.promo_pic_progressBar);
        // These options are the ones setData passes to loadImage, so initViews must run before
        // setData.
        displayImageOptions = UILUtils.initDisplayImageOptions();
    }
}
