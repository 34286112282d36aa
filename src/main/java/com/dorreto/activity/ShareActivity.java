/*
 * Shows a saved photo or video, named by the launching intent's "currentTime" extra, with a sized
 * preview, share buttons, ads and navigation. onCreate reads the extras and screen metrics, then
 * bindViews looks up the views, sizes the preview and wires listeners through setListeners, and
 * then setupAds and loadNativeAd fill the ad slot. bindViews must run first because setupAds
 * resizes adLayout and bindNativeAd writes into ad views that bindViews finds. Clicks registered
 * in setListeners come to onClick, which either picks a share target by package-name fragment and
 * hands the file name to ShareHelper, or navigates. The two ripple views act only when their
 * ripple animation completes, and isVideo steers the preview size, labels, share method, analytics
 * event names and ripple destinations.
 */
package com.dorreto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.text.overlay.R;
import com.dorreto.share.ShareHelper;
import com.dorreto.share.ShareTarget;
import com.dorreto.component.DownloadState;
import com.dorreto.component.NoPaddingCardView;
import com.dorreto.config.AppPaths;
import com.dorreto.manager.AdManager;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.AppUtil;
import com.dorreto.utils.BitmapUtils;
import com.dorreto.utils.PreferenceUtils;

public class ShareActivity extends Activity implements View.OnClickListener {

    private RelativeLayout shareMoreLayout;
    private RelativeLayout instagramLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout messengerLayout;
    private RelativeLayout twitterLayout;
    private RelativeLayout flickrLayout;
    private RelativeLayout adLayout;
    private RelativeLayout adFacebookView;
    private TextView adNameText;
    private TextView adCallToActionText;
    private ImageView adImage;
    private ImageView adChoiceIcon;
    private ImageView previewImage;
    private ShareHelper shareHelper;
    /**
     * File name of the saved media relative to AppPaths.PHOTO_DIR; the same name serves photos and
     * videos and is passed to ShareHelper unchanged.
     */
    private String mediaName;
    private TextView createNewButton;
    private TextView createNewText;
    private ImageView backArrow;
    private DisplayMetrics displayMetrics;
    private Bitmap cachedBitmap;
    private boolean isVideo;
    private NoPaddingCardView previewCard;
    private ImageView rateView;
    private ImageView videoStartIcon;
    /**
     * Only the ratio of mediaWidth to mediaHeight is used, to shape the preview card, so their
     * absolute size does not matter.
     */
    private int mediaWidth;
    private int mediaHeight;
    private TextView backHomeText;
    private ImageView homeIcon;
    private LikeView likeView;
    private RippleView homeRipple;
    private RippleView createNewRipple;
    private AnalyticsHelper analytics;
    /**
     * AdMob interstitial obtained from AdManager; setupAds attaches a reload listener and onResume
     * shows it when it is loaded.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        shareHelper = new ShareHelper();
        Intent intent = getIntent();
        analytics = new AnalyticsHelper(this);
        mediaName = intent.getStringExtra("currentTime");
        // Without the "video" extra the page treats the media as a photo.
        isVideo = intent.getBooleanExtra("video", false);
        displayMetrics = new DisplayMetrics();
        // The screen width read here sets the width and height of the ad slot in setupAds.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Order matters: setupAds and loadNativeAd dereference views assigned in bindViews, so
        // calling them first would throw a NullPointerException.
        bindViews();
        setupAds();
        loadNativeAd();
    }

    private void loadNativeAd() {
        // The native ad comes already loaded from AdManager; when none is available the ad views
        // keep their layout defaults.
        CTAdvanceNative nativeAd =AdManager.getInstance().getCtNative();
        if (nativeAd != null){
            bindNativeAd(nativeAd);
        }
    }

    private void bindNativeAd(CTAdvanceNative nativeAd){
        try {
            nativeAd.setLargeImage(adImage);
            adNameText.setText(nativeAd.getTitle());
            adCallToActionText.setText(nativeAd.getButtonStr());
            // isActivityDestroyed gives null below API 17, so the icon loads only on a definite
            // false and never starts a Glide load for a destroyed activity.
            Boolean activityState = isActivityDestroyed(this);
            if (!(activityState == null || activityState)) {
                Glide.with(this).load(nativeAd.getAdChoiceIconUrl()).into(adChoiceIcon);
            }
        } catch (Exception e) {
            Log.e("adError","Msg"+e.getMessage());
        }
        // This sits outside the try, so the call-to-action is registered as the ad click area even
        // when binding failed partway.
        nativeAd.registeADClickArea(adCallToActionText);
    }

    private void setupAds() {
        // Admob interstitial
        PreferenceUtils.saveBoolean(this, "iShowInterstital", true);
        interstitialAd = AdManager.getInstance().getAdmobInterstitial();
        if (interstitialAd!=null){
            // When the AdMob interstitial is closed, AdManager requests a fresh one, so a later
            // onResume can find a loaded ad to show.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdManager.getInstance().loadAdmobInterstitial(ShareActivity.this);
                }
            });
        }

        // interstitial ad
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Object interstitialAd = AdManager.getInstance().getInterstitialOne();
                if (interstitialAd != null){
                    if (interstitialAd instanceof com.facebook.ads.InterstitialAd){
                        ((com.facebook.ads.InterstitialAd)interstitialAd).show();
                    }else {
                        ((com.duapps.ad.InterstitialAd)interstitialAd).show();
                    }
                }
            }
        }, 600);
        // ad layout
        ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
        // The ad slot spans the full screen width at a 2:1 ratio, e.g. a 1080 px wide screen gives
        // a 1080 by 540 px slot.
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.widthPixels / 2;
        adLayout.setLayoutParams(layoutParams);

    }

    private void bindViews() {
        shareMoreLayout = (RelativeLayout) findViewById(R.id.pt_share_more_rv);
        adFacebookView = (RelativeLayout) findViewById(R.id.share_ad_facebook_adview);
        adImage = (ImageView) findViewById(R.id.share_page_ad_image_media);
        adCallToActionText = (TextView) findViewById(R.id.share_ad_call_to_action);
        adChoiceIcon = (ImageView) findViewById(R.id.ad_choice_icon);
        adNameText = (TextView) findViewById(R.id.share_ad_name);
        instagramLayout = (RelativeLayout) findViewById(R.id.pt_share_instgram_iv);
        facebookLayout = (RelativeLayout) findViewById(R.id.pt_share_facebook_rl);
        messengerLayout = (RelativeLayout) findViewById(R.id.pt_share_fbmessenger_rl);
        twitterLayout = (RelativeLayout) findViewById(R.id.pt_share_twitter_rl);
        flickrLayout = (RelativeLayout) findViewById(R.id.pt_share_flikr_rl);
        adLayout = (RelativeLayout) findViewById(R.id.share_ad_rl);

        backArrow = (ImageView) findViewById(R.id.share_arrow_back);

        createNewButton = (TextView) findViewById(R.id.pt_share_createnewone_tv);
        createNewRipple = (RippleView) findViewById(R.id.rippleview_new_one);
        previewImage = (ImageView) findViewById(R.id.share_image_preview);
        previewCard = (NoPaddingCardView) findViewById(R.id.share_preview_cardView);
        rateView = (ImageView) findViewById(R.id.share_rate_tv);
        videoStartIcon = (ImageView) findViewById(R.id.video_start);

        backHomeText = (TextView) findViewById(R.id.pt_share_back_home);
        // Looked up by the same id as createNewButton, so both fields refer to one view.
        createNewText = (TextView) findViewById(R.id.pt_share_createnewone_tv);
        homeIcon = (ImageView) findViewById(R.id.share_to_home_iv);
        // Videos get a square preview, because both sides take the screen width and the card ratio
        // becomes 1.
        if (isVideo) {
            mediaWidth = AppUtil.getScreenWidth(this);
            mediaHeight = AppUtil.getScreenWidth(this);
            videoStartIcon.setVisibility(View.VISIBLE);
            // The label offers the other media kind, matching createNewRipple, which opens the
            // opposite screen.
            createNewText.setText(getString(R.string.pt_share_edit_photo));
        } else {
            // Reads the stored image's size from its file; index 0 is the width and index 1 the
            // height.
            int[] bounds = BitmapUtils.getImageBounds(AppPaths.PHOTO_DIR + mediaName);

            mediaWidth = bounds[0];
            mediaHeight = bounds[1];
            createNewText.setText(getString(R.string.pt_share_edit_video));
        }

        backHomeText.setText(getString(R.string.pt_share_new_one));
        // The card keeps width divided by height, e.g. a 1080 by 1350 photo gives 0.8, a card
        // taller than it is wide.
        previewCard.setWidthHeightScale((float) mediaWidth / (float) mediaHeight);

        likeView = (LikeView) findViewById(R.id.share_fb_badge_lv);
        homeRipple = (RippleView) findViewById(R.id.rippleview_share_home);
        likeView.setObjectIdAndType("https://page.example/app-page/",
                LikeView.ObjectType.PAGE);

        // Memory and disk caching are both skipped, so a file rewritten under the same name is
        // read again instead of being shown stale.
        Glide.with(this).load(AppPaths.PHOTO_DIR + mediaName).centerCrop().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);
        setListeners();
    }

    private void setListeners() {
        shareMoreLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        messengerLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        flickrLayout.setOnClickListener(this);
        createNewButton.setOnClickListener(this);
        createNewRipple.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        rateView.setOnClickListener(this);
        previewCard.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        adCallToActionText.setOnClickListener(this);

        // After the home ripple finishes, the same kind of editor opens again: the video screen
        // for a video, the album for a photo.
        homeRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent();
                if (isVideo) {
                    intent.setClass(getApplicationContext(), VideoActivity.class);
                    analytics.logEvent("pt_save_make_video");
                } else {
                    intent.setClass(getApplicationContext(), AlbumActivity.class);
                    analytics.logEvent("pt_save_make_photo");
                }
                startActivity(intent);
                finish();
                // The 200 ms delay lets the new activity start before AppUtil finishes the
                // secondary activities.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppUtil.finishSecondaryActivities(true);
                    }
                }, 200);
            }
        });

        // The mirror of the home ripple: it opens the editor for the other media kind and logs
        // that kind's event.
        createNewRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent();
                if (isVideo) {
                    intent.setClass(getApplicationContext(), AlbumActivity.class);
                    analytics.logEvent("pt_save_make_photo");
                } else {
                    intent.setClass(getApplicationContext(), VideoActivity.class);
                    analytics.logEvent("pt_save_make_video");
                }
                startActivity(intent);
                finish();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppUtil.finishSecondaryActivities(false);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Share rows are matched by view id, while the rest of the controls below are matched by
        // view reference.
        if (view.getId() == R.id.pt_share_instgram_iv) {
            // The target is looked up by a package-name fragment with the image MIME type in both
            // branches; only the following share call differs between photo and video.
            ShareTarget shareTarget = shareHelper.findShareTarget(getApplicationContext(), "instagram.android", "image/*");
            if (isVideo) {
                shareHelper.shareVideoToTarget(getApplicationContext(), shareTarget, mediaName);
                // The event name depends on the media type, and the "name" parameter records which
                // destination was tapped.
                analytics.logEventWithParam("pt_save_video_share", "name", "inst");
            } else {
                shareHelper.shareImageToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_photo_share", "name", "inst");
            }
        } else if (view.getId() == R.id.pt_share_facebook_rl) {
            ShareTarget shareTarget = shareHelper.findShareTarget(getApplicationContext(), "facebook.katana", "image/*");
            if (isVideo) {
                shareHelper.shareVideoToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_video_share", "name", "fb");
            } else {
                shareHelper.shareImageToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_photo_share", "name", "fb");
            }
        } else if (view.getId() == R.id.pt_share_fbmessenger_rl) {
            ShareTarget shareTarget = shareHelper.findShareTarget(getApplicationContext(), "facebook.orca", "image/*");
            if (isVideo) {
                shareHelper.shareVideoToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_video_share", "name", "fbMsg");
            } else {
                shareHelper.shareImageToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_photo_share", "name", "fbMsg");
            }
        } else if (view.getId() == R.id.pt_share_twitter_rl) {
            ShareTarget shareTarget = shareHelper.findShareTarget(getApplicationContext(), "twitter", "image/*");
            if (isVideo) {
                shareHelper.shareVideoToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_video_share", "name", "twitter");
            } else {
                shareHelper.shareImageToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_photo_share", "name", "twitter");
            }
        } else if (view.getId() == R.id.pt_share_flikr_rl) {
            ShareTarget shareTarget = shareHelper.findShareTarget(getApplicationContext(), "android.flickr", "image/*");
            if (isVideo) {
                shareHelper.shareVideoToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_video_share", "name", "flikr");
            } else {
                shareHelper.shareImageToTarget(getApplicationContext(), shareTarget, mediaName);
                analytics.logEventWithParam("pt_save_photo_share", "name", "flikr");
            }
        } else if (view.getId() == R.id.pt_share_more_rv) {
            if (isVideo) {
                analytics.logEventWithParam("pt_save_video_share", "name", "local");
            } else {
                analytics.logEventWithParam("pt_save_photo_share", "name", "local");
            }
            // Logged as "local"; shareFile gets the isVideo flag, so ShareHelper can share the
            // file through the general chooser for either kind.
            shareHelper.shareFile(getApplicationContext(), mediaName, isVideo);
        } else if (view == backArrow) {
            // Sets the same back-pressed flag as the hardware back key in onKeyDown before
            // closing, so both exits look the same to DownloadState.
            DownloadState.setBackPressed(true);
            finish();
        } else if (view == rateView) {
            showRateDialog(true, false);
        } else if (view == previewCard) {
            // Tapping the preview plays a video in VideoPlayActivity; for photos the tap does
            // nothing.
            if (isVideo) {
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtra("videoPath", AppPaths.PHOTO_DIR + mediaName);
                startActivity(intent);
            }
        } else if (view == homeIcon) {
            // Starts MainActivity, closes this page, and 100 ms later asks AppUtil to finish the
            // remaining activities, once the main screen is already on its way.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AppUtil.finishActivities();
                }
            }, 100);
        } else if (view == adCallToActionText) {
            // open follower
            openOtherAppStore();
        }
    }

    /**
     * A two-step dialog: the first call (true, false) asks for a rating and its confirm opens the
     * store, while cancel opens a second call (false, true) with the feedback title, whose confirm
     * composes a support email and whose cancel only dismisses.
     */
    private void showRateDialog(final boolean isRate, boolean flag) {
        String title = getString(R.string.pt_share_rate_us_on_store);
        if (flag) {
            title = getString(R.string.pt_share_feedback);
        }
        AlertDialog dialog = new AlertDialog.Builder(ShareActivity.this).create();
        View dialogView = View.inflate(this, R.layout.share_dialog, null);
        TextView ok = (TextView) dialogView.findViewById(R.id.share_tv_confirm);
        TextView titleText = (TextView) dialogView.findViewById(R.id.share_tv_title);
        dialog.setView(dialogView);
        // Texts are set after show, which still works because the dialog displays the same
        // inflated view these TextViews belong to.
        dialog.show();
        titleText.setText(title);
        ok.setText(getString(R.string.sure_to_rate));
        TextView cancel = (TextView) dialogView.findViewById(R.id.share_tv_cancel);
        cancel.setText(getString(R.string.sure_to_not_rate));

        // With cancelling turned off, only the two buttons can close the dialog, so the
        // rating-then-feedback chain cannot be skipped by tapping outside it.
        dialog.setCancelable(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (isRate) {
                    openPlayStore();
                } else {
                    AppUtil.shareByEmail(ShareActivity.this, getString(R.string.pt_supportemail_subject), "",
                            getString(R.string.pt_supportemail_address));
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (isRate) {
                    showRateDialog(false, true);
                }
            }
        });
    }

    public void openPlayStore() {
        // Pinning the store app package is tried first; if startActivity throws, for instance when
        // no activity can handle the pinned intent, the same URL is opened without a package so
        // any browser can handle it.
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so an already loaded interstitial can appear as
        // soon as the page opens, unless DownloadState suppresses it.
        if (interstitialAd != null && interstitialAd.isLoaded() && !DownloadState.isInterstitialSuppressed()) {
            interstitialAd.show();
        }
    }

    /**
     * 打开其他的应用商店
     */
    public void openOtherAppStore() {
        // Same fallback as openPlayStore, but with FLAG_ACTIVITY_NEW_TASK added to both intents.
        try {

            String appUrlString = "https://play.google.com/store/apps/details?id=" + "com.follower.insights".trim();
            Uri uri = Uri.parse(appUrlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            String appUrlString = "https://play.google.com/store/apps/details?id=" + "com.follower.insights".trim();
            Uri uri = Uri.parse(appUrlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling is done only when the bitmap exists and is not already recycled, and clearing
        // the field afterwards keeps a recycled bitmap from being reused.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back is consumed here and handled like the back arrow. All other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DownloadState.setBackPressed(true);
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        // True for back, since it is consumed above; for other keys, whatever the default handling
        // returned.
        return handled;
    }

    /**
     * Returns null below API 17, because Activity.isDestroyed does not exist there; a null
     * activity gives false, and otherwise the activity's own destroyed state is returned.
     */
    public Boolean isActivityDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? null : activity != null ? Boolean.valueOf(activity.isDestroyed()) : Boolean.valueOf(
                false);
    }
}
