/*
 * Shows a dialog-style activity that waits for a native ad from the app's shared edit-ad requester
 * and displays it. onCreate asks the requester to load, registers a receiver for the "EditAd"
 * broadcast and shows a no-ad card with a loading animation, switching at once to an error layout
 * when there is no network. When the broadcast arrives without an error flag, the receiver polls
 * one ad and showAd binds it as a Facebook native ad or as a DU native ad. A null ad or an error
 * flag shows the error layout instead, and the receiver is unregistered in onDestroy.
 */
package com.dorreto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.text.overlay.R;
import com.dorreto.component.CustomApplication;
import com.dorreto.manager.NativeAdRequester;
import com.dorreto.utils.ImageLoaderHelper;
import com.dorreto.utils.NetworkUtils;

public class DialogActivity extends Activity {
  /**
   * Broadcast action the receiver listens for; the sender must use the same action for results to
   * arrive.
   */
  private static final String ACTION = "EditAd";
  /**
   * Boolean extra; when true the receiver shows the error layout without polling.
   */
  private static final String REQUEST_ERROR = "requestError";
  private RelativeLayout mainAdCard, mainNoAdCard, adDialogLayout, loadingErrorLayout, loadingLayout;
  private NativeAppInstallAdView admobAdView;
  private DisplayMetrics displayMetrics;
  private com.facebook.ads.AdChoicesView adChoicesView;
  private MediaView mediaView;
  private ImageLoader imageLoader;
  private NativeAdRequester adManager;
  /**
   * Last ad polled by the receiver, handed to showAd.
   */
  private Object ad;
  private MyReceiver receiver;
  private ImageView closeButton;
  private ImageView loadingImage;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog);
    // initMetrics also starts ad loading and registers the receiver before views are bound; the
    // receiver runs on the main thread, so it cannot fire before onCreate returns.
    initMetrics();
    bindViews();
    setupViews();
  }

  private void showNetworkErrorIfNeeded() {
    // Connectivity is checked once, at creation, to skip straight to the error layout.
    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      showLoadingError();
    }
  }

  /**
   * Initialize display metrics and the ad manager.
   */

  private void initMetrics() {
    displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    initAdManager();
  }

  /**
   * Find views from layout.
   */

  private void bindViews() {
    mainNoAdCard = (RelativeLayout) findViewById(R.id.main_no_ad_card);
    mainAdCard = (RelativeLayout) findViewById(R.id.main_ad_card);
    adDialogLayout = (RelativeLayout) findViewById(R.id.ad_dialog);
    admobAdView = (NativeAppInstallAdView) findViewById(R.id.native_admob_ad_view);
  }

  /**
   * Set up and initialize views.
   */

  public void setupViews() {
    setupDialogButtons();
    // Starts in the no-ad state: the placeholder card is visible and the ad card hidden until
    // showAd swaps them.
    mainNoAdCard.setVisibility(View.VISIBLE);
    mainAdCard.setVisibility(View.GONE);
    setupLoadingViews();
    showNetworkErrorIfNeeded();
  }

  /**
   * Set listeners for dialog buttons.
   */

  private void setupDialogButtons() {
    closeButton = (ImageView) findViewById(R.id.main_ad_close_iv);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    LinearLayout changeAd = (LinearLayout) findViewById(R.id.main_ad_change);
    RippleView changeAdRippleView = (RippleView) findViewById(R.id.main_ad_change_ripple);
    // A finished ripple on the change button makes the shared requester reset and load again; the
    // new result comes back through the same broadcast.
    changeAdRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
      @Override public void onComplete(RippleView rippleView) {
        NativeAdRequester adManager = CustomApplication.getInstance().getEditAdRequester();
        adManager.resetLoading();
        adManager.loadAd();
      }
    });
  }

  private void setupLoadingViews() {
    closeButton = (ImageView) findViewById(R.id.main_ad_close_iv);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    loadingImage = (ImageView) findViewById(R.id.loading_img);
    loadingErrorLayout = (RelativeLayout) findViewById(R.id.main_ad_loading_error_rl);
    loadingLayout = (RelativeLayout) findViewById(R.id.main_ad_loading);
    // The drawable must be an AnimationDrawable for the cast below; start runs the loading
    // animation.
    loadingImage.setImageResource(R.drawable.gif_animation);
    AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
    animationDrawable.start();
  }

  /**
   * Load ad to dialog.
   *
   * @param object Facebook native ad or DU native ad, data object type.
   */

  public void showAd(Object object) {
    // Does nothing before views are bound. All three cards are hidden first, so only the one for
    // this ad type ends up visible.
    if (adDialogLayout != null) {
      mainNoAdCard.setVisibility(View.GONE);
      mainAdCard.setVisibility(View.GONE);
      admobAdView.setVisibility(View.GONE);

      // Anything that is not a Facebook NativeAd is cast to DuNativeAd and shown in the
      // admob-style layout.
      if (object instanceof NativeAd) {
        // bind facebook ad
        mainAdCard.setVisibility(View.VISIBLE);
        bindFacebookAd((NativeAd) object, adDialogLayout);
      } else {
        // bind DU ad
        admobAdView.setVisibility(View.VISIBLE);
        // The image loader is fetched here because bindDuAd needs it for the icon and cover
        // images.
        imageLoader = ImageLoaderHelper.getImageLoader(CustomApplication.getInstance());
        bindDuAd((DuNativeAd) object, adDialogLayout);
      }
    }
  }

  private void bindDuAd(DuNativeAd ad, View adView) {
    ImageView admobAdIconView = (ImageView) adView.findViewById(R.id.native_admob_ad_icon);

    // Any exception while filling is caught and ignored, so the views keep whatever was set before
    // it.
    try {
      imageLoader.displayImage(ad.getIconUrl(), admobAdIconView);
      TextView adBody = (TextView) adView.findViewById(R.id.native_admob_ad_body);
      TextView adTitle = (TextView) adView.findViewById(R.id.native_admob_ad_title);
      ImageView adCover = (ImageView) adView.findViewById(R.id.native_admob_ad_media);
      Button adCallToAction =
          (Button) adView.findViewById(R.id.dialog_native_admob_ad_call_to_action);

      imageLoader.displayImage(ad.getImageUrl(), adCover);
      adCallToAction.setText(ad.getCallToAction());
      adTitle.setText(ad.getTitle());
      adBody.setText(ad.getShortDesc());

      // Use the convenience function registerViewForInteraction() to register the
      // call to action button for click events.
      ad.registerViewForInteraction(adCallToAction);
    } catch (Exception e) {
    }
  }

  public void showLoadingError() {
    // Null until setupLoadingViews has run; hides the loading layout and shows the error layout.
    if (loadingLayout != null) {
      loadingLayout.setVisibility(View.GONE);
      loadingErrorLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Bind facebook bean to ads view.
   *
   * @param nativeAd Get facebook native ads bean from {@link NativeAdRequester}
   * @param adView layout view for load Facebook Ad
   */

  public void bindFacebookAd(NativeAd nativeAd, View adView) {
    ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.dialog_native_ad_icon);
    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.dialog_native_ad_title);
    TextView nativeAdBody = (TextView) adView.findViewById(R.id.dialog_native_ad_body);
    mediaView = (MediaView) adView.findViewById(R.id.dialog_native_ad_media);
    RippleView rippleView = (RippleView) adView.findViewById(R.id.dialog_rippleView_ad);
    // Create native UI using the ad metadata.

    mediaView.setAutoplay(AdSettings.isVideoAutoplay());
    mediaView.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
    TextView nativeAdCallToAction =
        (TextView) adView.findViewById(R.id.dialog_native_ad_call_to_action);

    // Set the Text.
    try {
      nativeAdCallToAction.setVisibility(View.VISIBLE);
      nativeAdTitle.setText(nativeAd.getAdTitle());
      nativeAdBody.setText(nativeAd.getAdBody());
      nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
    } catch (Exception e) {
      nativeAdCallToAction.setText(getString(R.string.download));
    }

    // Download and display the ad icon.
    com.facebook.ads.NativeAd.Image adIcon = nativeAd.getAdIcon();
    com.facebook.ads.NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

    // Set the Media View.
    mediaView.setNativeAd(nativeAd);

    // Add adChoices icon
    LinearLayout adChoicesContainer =
        (LinearLayout) adView.findViewById(R.id.dialog_ad_choices_container);
    adChoicesView = new com.facebook.ads.AdChoicesView(this, nativeAd, true);
    // Old AdChoices views are removed first so binding again doesn't stack icons.
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adChoicesView);

    // A finished ripple forwards a click to the ad choices container, the view registered with the
    // ad, so the ripple area acts as the ad's click target.
    rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
      @Override public void onComplete(RippleView rippleView) {
        adChoicesContainer.performClick();
      }
    });

    // Register the ad choices container to listen for clicks.

    nativeAd.registerViewForInteraction(adChoicesContainer);
  }

  private void initAdManager() {
    // Uses the application-wide requester and asks it to load before the receiver exists; the
    // filter matches only the EditAd action.
    adManager = CustomApplication.getInstance().getEditAdRequester();
    adManager.loadAd();
    receiver = new MyReceiver();
    IntentFilter filter = new IntentFilter(ACTION);
    registerReceiver(receiver, filter, null, null);
  }

  @Override protected void onDestroy() {
    // Unregistering stops broadcasts from reaching a destroyed activity.
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
    super.onDestroy();
  }

  public class MyReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      // A missing extra counts as success.
      boolean requestError = intent.getBooleanExtra(REQUEST_ERROR, false);
      if (!requestError) {
        // A null poll result is handled like an error and shows the error layout.
        ad = adManager.pollEditAd();
        if (ad != null) {
          showAd(ad);
        } else {
          showLoadingError();
        }
      } else {
        showLoadingError();
      }
    }
  }
}
