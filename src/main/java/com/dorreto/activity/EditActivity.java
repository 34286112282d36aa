/*
 * Runs the photo editor. It loads one photo from the launching intent, crops it if asked, and
 * shows it in a GPU image view with a sticker canvas on top. The user can add text, font stickers,
 * image stickers and emoji, and pick a GPU filter from bottom panels. onCreate runs a fixed chain
 * of setup methods, and the ripple buttons open one panel at a time under the mPopupShowing flag.
 * Picks made in the lists arrive as numbered messages on EditHandler, which adds or restyles
 * canvas items, while listeners on each item send selection and edit events to applyTextEdit to
 * choose the visible panel. Saving shows a progress dialog, renders through StickerRenderer and,
 * on message 108, opens the share screen; a native ad polled from the application fills an ad
 * dialog.
 */
package com.dorreto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerItemBgAttribute;
import co.obtetro.gpcommonlibrary.StickerCanvasView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.text.overlay.R;
import com.dorreto.adapter.EmojiRecyclerVieweAdapter;
import com.dorreto.adapter.PTEmojiCategoryAdaptor;
import com.dorreto.adapter.PTFilterCategoryAdaptor;
import com.dorreto.adapter.PTFilterDetailAdaptor;
import com.dorreto.adapter.PTFontCategoryAdaptor;
import com.dorreto.adapter.PtFontRecyclerViewAdapter;
import com.dorreto.adapter.PtStickerRecyclerViewAdapter;
import com.dorreto.api.IFontBundle;
import com.dorreto.api.IFontType;
import com.dorreto.api.StickerBundle;
import com.dorreto.api.StickerElement;
import com.dorreto.component.AdDialog;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.component.DownloadState;
import com.dorreto.component.OnRecyclerViewItemClickListener;
import com.dorreto.component.ScrollPager;
import com.dorreto.component.ThumbnailSnapController;
import com.dorreto.component.ThumbnailSnapTracker;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.OnlineResourceBean;
import com.dorreto.manager.NativeAdRequester;
import com.dorreto.manager.BillingHelper;
import com.dorreto.manager.ColorRecyclerController;
import com.dorreto.manager.ColorRecyclerScroller;
import com.dorreto.manager.CustomLayoutManager;
import com.dorreto.manager.StickerRenderer;
import com.dorreto.share.ShareHelper;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.AppUtil;
import com.dorreto.utils.BitmapUtils;
import com.dorreto.utils.ConfigLoader;
import com.dorreto.utils.PanelAnimator;
import com.dorreto.utils.PreferenceUtils;
import com.thirdpatry.cropView.CropImageView;
import com.zhy.http.okhttp.request.RequestCall;

import obtetro.com.promotionlibrary.utils.ScreenUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Handles clicks for its own views in onClick by comparing the clicked view by identity against
 * the view fields, and keeps almost all editor state in instance fields shared by the ripple
 * handlers, the sticker listeners and EditHandler, all of which run on the main thread.
 */
public class EditActivity extends Activity implements View.OnClickListener {

    /**
     * Static and public, so the value outlives any one activity instance. It is set to the value
     * from AppUtil.generateUuid when the sticker panel opens, to the message text on messages 25
     * and 100, and to null when a sticker is deleted while the font or sticker panel is visible.
     */
    public static String sCurrentStickerText;
    private static final String TAG = EditActivity.class.getSimpleName();
    private InputMethodManager imm;

    private RelativeLayout emojiRootLayout, emojiLayout;
    private RelativeLayout emojiColorLayout;
    private TextView emojiFontStyleText, emojiColorStyleText;
    /**
     * Set in onPause. onResume uses it to rebuild the font and sticker lists one second later, and
     * clears it inside that delayed step rather than at once.
     */
    private boolean wasPaused;
    /**
     * Adapter position of the highlighted row in the font category list. Row 0 of that list opens
     * the font manager, so row n stands for font bundle n - 1.
     */
    private int mSelectedFontPosition;
    private int selectedFilterBundlePosition;
    private boolean mHallowSticker2016;
    private boolean filterApplied;
    private CustomRecyclerView mEffectEmojiColorRecyclerView;
    private List<String> mStickerColors;
    private int mFontIndex;
    private int mTextStickerIndex;
    private String timestamp;
    private LinearLayout emojiPopLayout;
    /**
     * True while a bottom panel or the save progress dialog is up. Each ripple button ignores taps
     * while it is set, and the back key then closes panels instead of leaving the editor.
     */
    private boolean mPopupShowing;
    private RecyclerView fontRecyclerView;
    private LinearLayoutManager fontLayoutManager;
    private LinearLayoutManager filterLayoutManager;
    private LinearLayout fontPopLayout;
    private int mImageStickerIndex;
    private int lastStickerIndex;
    private RelativeLayout fontColorLayout;
    private SeekBar stickerBgSeekBar;
    private ColorRecyclerScroller mStickerColorScroller;
    private LinearLayoutManager stickerLayoutManager;
    private int mSelectedFilterCategory;
    private RelativeLayout fontAdjustLayout;
    private RelativeLayout fontAdjustRootLayout;
    private RelativeLayout fontTextLayout;
    private LinearLayout fontSumLayout;
    private ImageView alignLeftImage, alignCenterImage, alignRightImage;
    private ImageView emojiFontIcon, emojiColorIcon;
    private LinearLayout stickerPopLayout;
    private ImageView fontStyleFontIcon;
    private ImageView fontStyleColorIcon;
    private ImageView adjustStyleIcon;
    private TextView adjustStyleText;
    private ArrayList<Integer> emojiIds;
    private LinearLayout filterRootLayout;
    private RecyclerView filterBundleRecyclerView;
    /**
     * True when the current canvas item is a font (TTF) sticker. Only then does the colour tab of
     * the sticker panel respond at full opacity; otherwise it is dimmed and disabled.
     */
    private boolean isTextSticker;
    /**
     * Cached first and last visible adapter positions of each category list. The highlight methods
     * subtract the first one to turn an adapter position into a child index, so these must be
     * refreshed after every scroll before highlighting.
     */
    private int fontFirstVisible, fontLastVisible;
    private int stickerFirstVisible, stickerLastVisible;
    private int filterFirstVisible, filterLastVisible;
    private int mLastStickerSelected;
    /**
     * Set by message 107 and cleared by message 108, so a second tap on save while a render is
     * running does nothing.
     */
    private boolean saving;
    /**
     * While true, setupFontLists and setupStickerLists keep the existing snap scrollers instead of
     * creating new ones at their start pages. onResume sets it around the delayed rebuild, and
     * message 122 sets it before closing the panels.
     */
    private boolean restoring;

    //Edit view
    private StickerCanvasView stickerView;
    /**
     * Type of the item last handled by the sticker listeners or the handler. applyTextEdit
     * compares it with the current item's type to decide whether a different panel must open.
     */
    private StickerItem.StickerType lastStickerType;
    /**
     * Set when an image, emoji or font sticker is added, and cleared once a font is chosen by
     * message 103. scrollFontDelayed reads it to pick its scroll target.
     */
    private boolean skipNextUpdate;
    private ImageView backImageView;
    private RelativeLayout emojiPanel;
    private RecyclerView emojiRecyclerView;
    private TextView emojiTabText;
    private RecyclerView mStickerCategoryRecyclerView;
    private RecyclerView mStickerRecyclerView;
    private List<StickerBundle> mStickerCategories;
    private SeekBar fontAlphaSeekBar;
    private int mSelectedStickerCategory;
    private RelativeLayout stickerColorLayout;
    private RelativeLayout stickerLayout;
    private AnalyticsHelper analytics;
    private int mEmojiIndex;
    private ObteTroGPUImageFilter gpFilter;
    private RippleView filterRipple, emojiRipple, textRipple, stickerRipple;
    private PtFontRecyclerViewAdapter mFontAdapter;
    private OnlineResourceBean mOnlineResource;
    private RelativeLayout editViewLayout;
    private TextView adTitleText;
    private ImageView adIconImage;
    private RippleView adRipple;
    private RelativeLayout saveCompleteLayout;
    private NativeAdRequester mAdManager;
    private MyReceiver adReceiver;
    private RelativeLayout toolAdLayout;
    private ImageView defaultAdImage;
    private RelativeLayout defaultAdLayout;
    private LinearLayout saveSuccessLayout;
    /**
     * Declared as Object because it holds either a Facebook NativeAd or a DuNativeAd, and
     * bindAdView branches on the runtime type. Null means no ad is ready, and the dialog then
     * shows the built-in promotion.
     */
    private Object nativeAd;
    private NativeAdRequester promoManager;
    private BroadcastReceiver closeDialogReceiver;
    private BillingHelper billingHelper;
    private int mFontBundleIndex;
    private PtStickerRecyclerViewAdapter mStickerAdapter;
    private RecyclerView filterDetailRecyclerView;
    private SeekBar filterSeekBar;
    private TextView filterTabText;
    private CustomApplication customApplication;
    /**
     * Each entry is a map. Category maps carry "pkgName" and a "filterList", and detail maps carry
     * the "filter" object for one row. Detail rows are laid out category after category, which the
     * bundle click handler relies on when it sums list sizes.
     */
    private ArrayList<HashMap<String, Object>> filterCategories, filterDetails;
    private List<ObteTroGPUImageFilter> filterList;
    private ScrollPager filterDetailScroller;
    private ImageView filterCancelImage;
    private boolean fontPositionChanged;
    private StickerElement selectedSticker;
    private IFontType mSelectedFontType;
    private PTFilterDetailAdaptor filterDetailAdapter;
    private String lastText;
    private int lastStickerColorIndex;
    private int lastTextColorIndex;
    private String imagePath;
    private GPUImageFilter gpuFilter;
    private TextView textColorText, textGradientText;
    private TextView emojiGradientText, emojiColorText;
    private RelativeLayout baseLayout;
    private CropImageView cropImageView;
    /**
     * Crop rectangle from the intent, or null when the photo is used uncropped. It is also handed
     * to StickerRenderer when saving.
     */
    private RectF cropRect;
    private int mStickerKey;
    private AdDialog adDialog;
    private RelativeLayout adDialogLayout;
    private ProgressDialog progressDialog;
    private RelativeLayout saveLayout, editorLayout;
    private TextView stickerTabText, textTabText;
    private ImageView saveImage;
    private GPUImageView imageView;
    /**
     * The photo being edited, owned by this activity. releaseBitmap recycles it before another
     * photo loads and in onDestroy.
     */
    private Bitmap bitmap;
    private DisplayMetrics mDisplayMetrics;
    private Handler handler;
    private StickerItem lastStickerItem;
    private StickerItem lastSelectedItem;
    private ShareHelper shareHelper;
    /**
     * Height in pixels that the image view was fitted to. It is used to centre the sticker canvas
     * and is passed to the renderer.
     */
    private int imageHeight;
    private RelativeLayout fontRootLayout;
    private RelativeLayout fontLayout;
    private RelativeLayout fontColorPanel;
    private TextView fontStyleFontText, fontStyleColorText;
    private RecyclerView fontEffectRecyclerView;
    private ColorRecyclerController mTextColorController;
    private List<IFontBundle> mFontCategories;
    private CustomRecyclerView mEffectColorRecyclerView;
    private List<String> mTextColors;
    private int mPTRemoveADPosition = 0;
    private int mPTRemoveADOffset = 0;
    private ThumbnailSnapTracker mStickerScroller = null;
    private ThumbnailSnapController mFontScroller = null;
    private View stickerSelectedView = null;
    private View fontSelectedView = null;
    private View filterSelectedView = null;
    /**
     * One-based font bundle number, equal to mFontBundleIndex + 1, matching the font category list
     * where row 0 is the font manager entry. Code subtracts one before indexing mFontCategories,
     * and a value of 0 makes highlightFontItems do nothing.
     */
    private int mSelectedFontBundle = 1;
    /**
     * Row of the applied filter in filterDetails, or -1 for none. It is passed to StickerRenderer
     * when saving and copied into DownloadState when the panels close.
     */
    private int selectedFilterIndex = -1;
    /**
     * Seek bar percentages from 0 to 100. Alpha calls multiply them by 2.55 to reach the 0 to 255
     * scale, so 40 gives 102, and the filter intensity is divided by 100, so 40 gives 0.4.
     */
    private int mTextAlpha = 100;
    private int mStickerAlpha = 100;
    private int mFilterIntensity = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and the full-screen flags are set before setContentView, because the
        // window rejects a feature request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        analytics = new AnalyticsHelper(getApplicationContext());

        // The order matters. findViews fills the view fields before anything touches them.
        // initDisplayAndApp creates mDisplayMetrics, the handler and billingHelper, which the list
        // setups and loadIntentImage read. loadInitialData loads mTextColors before setupFontLists
        // hands them to the colour controller. initManagers sets mAdManager before loadNativeAd
        // polls it.
        loadInitialData();
        findViews();
        initDisplayAndApp();
        setupStickerLists();
        setupFontLists();
        setupEmojiList();
        initSdkAndPrefs();
        initManagers();
        setupAdViews();
        loadNativeAd();
        setupItemTouchListeners();
        registerCloseDialogReceiver();
    }

    private void loadInitialData() {
        mFontCategories = ConfigLoader.loadFontBundles(this);
        mTextColors = ConfigLoader.getColorNames();
        // Records the interstitial flag as true every time the editor opens.
        PreferenceUtils.saveBoolean(this, "iShowInterstital", true);
        selectFirstFontBundle();
    }

    /**
     * Picks the first bundle whose font list is non-null. With bundles whose type lists are null,
     * present and present, index 1 is chosen and mSelectedFontBundle becomes 2. If every list is
     * null, both fields keep their previous values. The text ripple calls this again each time
     * text editing starts.
     */
    public void selectFirstFontBundle() {
        for (int i = 0; i < mFontCategories.size(); i++) {
            if (mFontCategories.get(i).getFontTypes() != null) {
                mFontBundleIndex = i;
                mSelectedFontBundle = mFontBundleIndex + 1;
                break;
            }
        }
    }

    private void registerCloseDialogReceiver() {
        // Registered on the application context, so it is not tied to this window. When the system
        // broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, the pending network requests kept in
        // DownloadState are cancelled.
        closeDialogReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    cancelUploads();
                }
            }
        };
        // The matching unregister runs in both onPause and onDestroy, and it tolerates the
        // receiver already being gone.
        getApplicationContext().registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Called from every onResume and undone in onPause, so the ad receiver listens only while the
     * activity is in the foreground. The null scheduler means onReceive runs on the main thread,
     * where nativeAd is also read.
     */
    private void registerAdReceiver() {
        adReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("EditAd");
        registerReceiver(adReceiver, filter, null, null);
    }

    public void loadNativeAd() {
        // The result may be either ad class or null; showAdDialog and bindAdView handle all three
        // cases.
        nativeAd = mAdManager.pollEditAd();
    }

    private void initManagers() {
        CustomApplication app = CustomApplication.getInstance();
        // Both requesters come from the application object rather than this activity, so the ads
        // they hold are not recreated with the activity.
        mAdManager = app.getEditAdRequester();
        promoManager = app.getBottomAdRequester();
    }

    private void setupAdViews() {
        // The default ad image is hidden and the tool ad area shown. The dialog opens from the
        // ripple's completion callback, after its animation, not on touch down.
        adTitleText.setText(getString(R.string.main_page_ad));
        defaultAdLayout.setVisibility(View.GONE);
        defaultAdImage.setVisibility(View.GONE);
        toolAdLayout.setVisibility(View.VISIBLE);
        adRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                showAdDialog();
            }
        });
    }

    private void showAdDialog() {
        // The dialog and its layout are created once and reused on later taps, so bindAdView
        // rebinds the same views each time. The layout is inflated without a parent because it
        // becomes the dialog's content.
        if (adDialog == null) {
            adDialog = new AdDialog(EditActivity.this);
            adDialogLayout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.edit_page_ad, null);
        }

        adDialog.show();
        // Not cancelable, so only the close icon wired in bindAdView dismisses the dialog.
        adDialog.setCancelable(false);
        adDialog.setContentView(adDialogLayout);
        if (nativeAd != null)
            bindAdView(adDialogLayout, nativeAd, true);
        else
            bindAdView(adDialogLayout, nativeAd, false);
    }

    /**
     * With a loaded ad, marks the ad shown and asks the requester for the next one before binding.
     * It then fills the title, call to action, icon and cover from whichever ad type is held, and
     * registers the download button as the click target. Any exception there is logged and
     * swallowed, so the dialog still appears with whatever was bound. Without an ad, fixed
     * promotional content is shown, and its button opens a store link. In both cases the close
     * icon dismisses adDialog.
     */
    private void bindAdView(RelativeLayout adLayout, Object nativeAd, boolean isAdLoaded) {
        ImageView close = (ImageView) adLayout.findViewById(R.id.edit_ad_close);
        ImageView adImage = (ImageView) adLayout.findViewById(R.id.edit_main_media_rl);
        LinearLayout adBody = (LinearLayout) adLayout.findViewById(R.id.edit_ad_view);
        TextView adTitle = (TextView) adLayout.findViewById(R.id.edit_ad_name);
        TextView downloadButton = (TextView) adLayout.findViewById(R.id.edit_download);
        ImageView adIcon = (ImageView) adLayout.findViewById(R.id.edit_ad_icon);

        if (isAdLoaded) {
            try {
                mAdManager.setEditAdShown(true);
                mAdManager.loadEditAd();
                if (nativeAd instanceof NativeAd) {
                    NativeAd nativeFBAd = (NativeAd) nativeAd;

                    adTitle.setText(nativeFBAd.getAdTitle());
                    downloadButton.setText(nativeFBAd.getAdCallToAction());
                    NativeAd.downloadAndDisplayImage(nativeFBAd.getAdIcon(), adIcon);
                    Glide
                            .with(this)
                            .load(nativeFBAd.getAdCoverImage().getUrl())
                            .placeholder(R.drawable.facebook_ad_default_image).into(adImage);

                    //Ads ChoiceView
                    LinearLayout choicesContainer = (LinearLayout) adLayout.findViewById(R.id.edit_ad_choices_container);
                    // The AdChoices view is rebuilt on each bind and replaces any earlier one in
                    // the container, since the dialog layout is reused.
                    AdChoicesView adChoicesView = new AdChoicesView(this, nativeFBAd, true);
                    choicesContainer.removeAllViews();
                    choicesContainer.addView(adChoicesView);

                    nativeFBAd.registerViewForInteraction(downloadButton);
                } else {
                    DuNativeAd duNativeAd = (DuNativeAd) nativeAd;
                    Glide.with(this).load(duNativeAd.getIconUrl()).into(adIcon);

                    Glide.with(this).load(duNativeAd.getImageUrl())
                            .placeholder(R.drawable.facebook_ad_default_image)
                            .into(adImage);
                    downloadButton.setText(duNativeAd.getCallToAction());
                    adTitle.setText(duNativeAd.getTitle());

                    duNativeAd.registerViewForInteraction(downloadButton);
                }
            } catch (Exception e) {
                Log.e("text", String.valueOf(e.getMessage()));
            }

        } else {
            adTitle.setText(getString(R.string.pt_voxel_promotion_title));
            downloadButton.setText(getString(R.string.download));
            Glide.with(this).
                    load(R.drawable.main_promotion_app_icon).into(adIcon);
            Glide.with(this).load(R.drawable.edit_promotion_voxel).
                    into(adImage);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // First targets the store app package. If no activity handles that intent,
                        // startActivity throws, and the catch retries the same link without a
                        // package so any app that handles the link can open it.
                        Uri uri = Uri.parse("http://app-link.example/promo".trim());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    } catch (Exception e) {
                        Uri uri = Uri.parse("http://app-link.example/promo".trim());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            });
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });
    }

    /**
     * Runs lazily the first time the filter panel opens. If either list from the application is
     * empty, nothing is set up and filterDetailAdapter stays null. Rows in both lists are one
     * sixth of the screen wide, for example 180 px on a 1080 px screen. The detail list gets a
     * pager that starts at page 0 and knows the categories.
     */
    private void setupFilterLists() {
        filterCategories = customApplication.getFilterGroups();
        filterDetails = customApplication.getFilterItems();
        if (filterCategories.size() != 0 && filterDetails.size() != 0) {

            filterLayoutManager = new LinearLayoutManager(EditActivity.this);
            filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterBundleRecyclerView.setLayoutManager(filterLayoutManager);
            PTFilterCategoryAdaptor ptFilterCategoryAdaptor = new PTFilterCategoryAdaptor(getApplicationContext(), filterCategories, mDisplayMetrics.widthPixels / 6);
            filterBundleRecyclerView.setAdapter(ptFilterCategoryAdaptor);

            LinearLayoutManager detailLayoutManager = new LinearLayoutManager(EditActivity.this);
            detailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterDetailRecyclerView.setLayoutManager(detailLayoutManager);
            filterDetailAdapter = new PTFilterDetailAdaptor(getApplicationContext(), filterDetails, mDisplayMetrics.widthPixels / 6);
            filterDetailRecyclerView.setAdapter(filterDetailAdapter);
            filterDetailScroller = new ScrollPager();
            filterDetailScroller.setCurrentPage(0);
            filterDetailScroller.bind(filterDetailRecyclerView, mDisplayMetrics.widthPixels, filterCategories);
        }
    }

    private void setupEmojiList() {
        // Four columns. An item's adapter position is the index into emojiIds that message 30 uses
        // to load the emoji bitmap.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setRecycleChildrenOnDetach(true);
        emojiRecyclerView.setLayoutManager(layoutManager);
        emojiIds = ConfigLoader.loadEmojiIds();
        EmojiRecyclerVieweAdapter emojiAdapter = new EmojiRecyclerVieweAdapter(this, emojiIds);
        emojiRecyclerView.setAdapter(emojiAdapter);
    }

    /**
     * Builds the font category row and the font page list, which has one screen-wide page per
     * bundle. Unless restoring, a new snap controller starts on mFontBundleIndex with an offset of
     * screen width times that index, for example 2 × 1080 = 2160 px. In that case the old
     * controller is replaced.
     */
    private void setupFontLists() {
        mFontCategories = ConfigLoader.loadFontBundles();
        mOnlineResource = ConfigLoader.getOnlineResource();

        mTextColorController = new ColorRecyclerController();
        mTextColorController.setColors(mTextColors);
        mTextColorController.setRecyclerView(mEffectColorRecyclerView);

        fontLayoutManager = new LinearLayoutManager(EditActivity.this);
        fontLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        PTFontCategoryAdaptor ptFontCategoryAdaptor = new PTFontCategoryAdaptor(getApplicationContext(), mFontCategories, mDisplayMetrics.widthPixels / 6);
        fontRecyclerView.setAdapter(ptFontCategoryAdaptor);
        LinearLayoutManager pageLayoutManager = new LinearLayoutManager(EditActivity.this);
        pageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fontEffectRecyclerView.setLayoutManager(pageLayoutManager);
        mFontAdapter = new PtFontRecyclerViewAdapter(EditActivity.this, mFontCategories, analytics, billingHelper);
        fontEffectRecyclerView.setAdapter(mFontAdapter);
        if (!restoring) {
            mFontScroller = new ThumbnailSnapController();
            mFontScroller.setCurrentPage(mFontBundleIndex);
            mFontScroller.setScrollOffset(mDisplayMetrics.widthPixels * mFontBundleIndex);
            // A RecyclerView holds only one fling listener, so it is cleared before bind attaches
            // the controller's snapping behaviour to the list.
            fontEffectRecyclerView.setOnFlingListener(null);
            mFontScroller.bind(fontEffectRecyclerView, mDisplayMetrics.widthPixels);
        }
        // Text colour choices are applied in EditHandler case 104, which uses the same colour list
        // given to this controller.
        mTextColorController.setup(EditActivity.this, handler);
    }

    /**
     * Builds the sticker lists the same way as setupFontLists. They are a category row, a colour
     * controller for font-sticker backgrounds, and a page list with one page per sticker category.
     * When not restoring, the new tracker always starts on page 0 with offset 0.
     */
    private void setupStickerLists() {
        mStickerColors = ConfigLoader.getColorNames();
        mStickerCategories = ConfigLoader.loadStickerBundles(this);

        stickerLayoutManager = new LinearLayoutManager(this);
        stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStickerCategoryRecyclerView.setLayoutManager(stickerLayoutManager);

        PTEmojiCategoryAdaptor ptEmojiCategoryAdaptor = new PTEmojiCategoryAdaptor(getApplicationContext(), mStickerCategories, mDisplayMetrics.widthPixels / 6);
        mStickerCategoryRecyclerView.setAdapter(ptEmojiCategoryAdaptor);

        mStickerColorScroller = new ColorRecyclerScroller();
        mStickerColorScroller.setColors(mStickerColors);
        mStickerColorScroller.setRecyclerView(mEffectEmojiColorRecyclerView);

        CustomLayoutManager pageLayoutManager = new CustomLayoutManager(EditActivity.this);
        pageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStickerRecyclerView.setLayoutManager(pageLayoutManager);
        mStickerAdapter = new PtStickerRecyclerViewAdapter(EditActivity.this, mStickerCategories, analytics, billingHelper);
        mStickerRecyclerView.setAdapter(mStickerAdapter);
        if (!restoring) {
            mStickerScroller = new ThumbnailSnapTracker();
            mStickerScroller.setCurrentPage(0);
            mStickerScroller.setScrollOffset(0);
            mStickerRecyclerView.setOnFlingListener(null);
            mStickerScroller.bind(mStickerRecyclerView, mDisplayMetrics.widthPixels);
        }
        mStickerColorScroller.setup(this, handler);
    }

    private void initSdkAndPrefs() {
        // Runs here, after findViews and initDisplayAndApp, because it sizes the sticker canvas
        // from mDisplayMetrics and writes into view layout parameters.
        loadIntentImage();

        // The returned token is discarded. The call only makes the Firebase instance ID library
        // fetch a token if it has none.
        FirebaseInstanceId.getInstance().getToken();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mHallowSticker2016 = PreferenceUtils.loadBoolean(this, "pt_sticker_hallowee_2016", false);
        shareHelper = new ShareHelper();

        // Clears the selections held in DownloadState so this editing session starts with nothing
        // selected.
        DownloadState.clearSelections();
    }

    /**
     * Must run before any setup that uses a view field. It also registers this activity as click
     * listener for the toolbar, tab, alignment and colour views handled in onClick, then adds the
     * ripple-complete listeners.
     */
    private void findViews() {
        baseLayout = (RelativeLayout) findViewById(R.id.pt_main_base_rl);
        saveLayout = (RelativeLayout) findViewById(R.id.pt_main_editor_save_rl);
        imageView = (GPUImageView) findViewById(R.id.edit_image);
        editorLayout = (RelativeLayout) findViewById(R.id.pt_main_editor_rl);
        saveImage = (ImageView) findViewById(R.id.pt_main_save_iv);
        textTabText = (TextView) findViewById(R.id.pt_main_text_tv);
        stickerTabText = (TextView) findViewById(R.id.pt_main_sticker_iv);
        backImageView = (ImageView) findViewById(R.id.edit_arrow_back);
        stickerView = (StickerCanvasView) findViewById(R.id.pt_stickerView);
        editViewLayout = (RelativeLayout) findViewById(R.id.edit_view);
        adTitleText = (TextView) findViewById(R.id.pt_edit_ad_title);
        adIconImage = (ImageView) findViewById(R.id.pt_edit_ad_icon);
        adRipple = (RippleView) findViewById(R.id.pt_main_ad_ripple);

        AnimationDrawable adIconAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.gift_anim);
        adIconImage.setBackgroundDrawable(adIconAnim);
        adIconAnim.start();

        saveCompleteLayout = (RelativeLayout) findViewById(R.id.edit_save_complete_ll);
        toolAdLayout = (RelativeLayout) findViewById(R.id.edit_tool_ad);
        defaultAdImage = (ImageView) findViewById(R.id.edit_default_ad);
        defaultAdLayout = (RelativeLayout) findViewById(R.id.edit_default_ad_rl);
        saveSuccessLayout = (LinearLayout) findViewById(R.id.edit_save_suc_ll);
        fontRootLayout = (RelativeLayout) findViewById(R.id.pt_footer_font_root_rl);
        fontLayout = (RelativeLayout) findViewById(R.id.pt_footer_font_rl);
        fontColorPanel = (RelativeLayout) findViewById(R.id.pt_footer_font_color_rl);
        fontStyleFontText = (TextView) findViewById(R.id.pt_footer_font_style_font);
        fontStyleColorText = (TextView) findViewById(R.id.pt_footer_font_style_color);
        emojiPopLayout = (LinearLayout) findViewById(R.id.pt_footer_emoji_pop_ll);

        fontRecyclerView = (RecyclerView) findViewById(R.id.pt_footer_font_rv);
        fontPopLayout = (LinearLayout) findViewById(R.id.pt_footer_font_pop_ll);
        fontAlphaSeekBar = (SeekBar) findViewById(R.id.edit_font_seekbar);
        fontSumLayout = (LinearLayout) findViewById(R.id.pt_footer_font_sum_rl);

        mEffectColorRecyclerView = (CustomRecyclerView) findViewById(R.id.pt_footer_effect_font_color_rv);
        fontEffectRecyclerView = (RecyclerView) findViewById(R.id.pt_footer_effect_font_rv);

        fontColorLayout = (RelativeLayout) findViewById(R.id.edit_font_color);
        fontAdjustLayout = (RelativeLayout) findViewById(R.id.edit_font_adjust);

        fontTextLayout = (RelativeLayout) findViewById(R.id.edit_font_text);
        textColorText = (TextView) findViewById(R.id.edit_color_color);
        textGradientText = (TextView) findViewById(R.id.edit_color_gradient);
        emojiGradientText = (TextView) findViewById(R.id.edit_emoji_color_gradient);
        emojiColorText = (TextView) findViewById(R.id.edit_emoji_color_color);

        stickerRipple = (RippleView) findViewById(R.id.pt_main_sticker_ripple);
        textRipple = (RippleView) findViewById(R.id.pt_main_text_ripple);
        emojiRipple = (RippleView) findViewById(R.id.pt_main_emoji_ripple);
        filterRipple = (RippleView) findViewById(R.id.pt_main_filter_ripple);

        fontColorLayout.setOnClickListener(this);
        fontTextLayout.setOnClickListener(this);
        textColorText.setOnClickListener(this);
        textGradientText.setOnClickListener(this);
        // The plain colour tab starts selected. Case 104 later moves the selection between the
        // colour and gradient tabs.
        textColorText.setSelected(true);
        saveImage.setOnClickListener(this);
        textRipple.setOnClickListener(this);
        stickerRipple.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        emojiGradientText.setOnClickListener(this);
        emojiColorText.setOnClickListener(this);

        emojiRootLayout = (RelativeLayout) findViewById(R.id.pt_footer_emoji_root_rl);
        emojiLayout = (RelativeLayout) findViewById(R.id.pt_footer_emoji_rl);
        emojiColorLayout = (RelativeLayout) findViewById(R.id.pt_footer_emoji_color_rl);

        emojiFontStyleText = (TextView) findViewById(R.id.pt_footer_emoji_style_font);
        emojiColorStyleText = (TextView) findViewById(R.id.pt_footer_emoji_style_color);

        mStickerCategoryRecyclerView = (RecyclerView) findViewById(R.id.pt_footer_sticker_rv);
        mEffectEmojiColorRecyclerView = (CustomRecyclerView) findViewById(R.id.pt_footer_effect_emoji_color_rv);
        stickerColorLayout = (RelativeLayout) findViewById(R.id.edit_sticker_color);
        stickerLayout = (RelativeLayout) findViewById(R.id.edit_sticker_sticker);

        alignLeftImage = (ImageView) findViewById(R.id.edit_font_adjust_left);
        alignCenterImage = (ImageView) findViewById(R.id.edit_font_adjust_center);
        alignRightImage = (ImageView) findViewById(R.id.edit_font_adjust_right);

        emojiFontIcon = (ImageView) findViewById(R.id.pt_footer_emoji_style_font_iv);
        emojiColorIcon = (ImageView) findViewById(R.id.pt_footer_emoji_style_color_iv);

        stickerPopLayout = (LinearLayout) findViewById(R.id.pt_footer_Sticker_pop_ll);
        fontStyleFontIcon = (ImageView) findViewById(R.id.pt_footer_font_style_font_iv);
        fontStyleColorIcon = (ImageView) findViewById(R.id.pt_footer_font_style_color_iv);

        adjustStyleIcon = (ImageView) findViewById(R.id.pt_footer_adjust_style_iv);
        adjustStyleText = (TextView) findViewById(R.id.pt_footer_adjust_style);
        emojiTabText = (TextView) findViewById(R.id.pt_main_emoji_iv);

        emojiPanel = (RelativeLayout) findViewById(R.id.pt_footer_emoji_emoji_root_rl);

        emojiRecyclerView = (RecyclerView) findViewById(R.id.edit_recylerview_emoji);
        mStickerRecyclerView = (RecyclerView) findViewById(R.id.edit_sticker_hor_recyclerview);
        stickerBgSeekBar = (SeekBar) findViewById(R.id.edit_sticker_seekbar);
        fontAdjustRootLayout = (RelativeLayout) findViewById(R.id.pt_footer_font_adjust_rl);

        filterRootLayout = (LinearLayout) findViewById(R.id.pt_footer_filter_root_rl);
        filterBundleRecyclerView = (RecyclerView) findViewById(R.id.pt_footer_filter_bundle);
        filterDetailRecyclerView = (RecyclerView) findViewById(R.id.pt_footer_filter_detail);
        filterSeekBar = (SeekBar) findViewById(R.id.edit_filter_seekbar);

        filterTabText = (TextView) findViewById(R.id.pt_main_filter_iv);
        filterCancelImage = (ImageView) findViewById(R.id.filter_cancel);

        emojiRipple.setOnClickListener(this);
        stickerColorLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        fontAdjustLayout.setOnClickListener(this);
        alignLeftImage.setOnClickListener(this);
        alignCenterImage.setOnClickListener(this);
        alignRightImage.setOnClickListener(this);
        filterRipple.setOnClickListener(this);
        baseLayout.setOnClickListener(this);
        setupRippleListeners();
    }

    /**
     * Each handler runs after its ripple animation and does nothing while mPopupShowing is set, so
     * only one panel opens at a time.
     */
    private void setupRippleListeners() {
        textRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!mPopupShowing) {
                    // Adds a new text sticker holding the edit_double_tip string as placeholder
                    // and styles it with the selected bundle's first font. It opens the text entry
                    // dialog through applyTextEdit. setupStickerCallbacks must come after
                    // addTextSticker, because it attaches listeners to whatever getCurrentItem
                    // returns.
                    selectFirstFontBundle();
                    analytics.logEvent("pt_editor_font");
                    mPopupShowing = true;

                    onFontCategorySelected();

                    stickerView.setToolPaintColor(Color.WHITE);
                    stickerView.addTextSticker(getResources().getString(R.string.edit_double_tip), Gravity.CENTER);

                    lastSelectedItem = stickerView.getCurrentItem();
                    // 255 is full opacity on the canvas's 0 to 255 alpha scale.
                    stickerView.getCurrentItem().setTextAlpha(255);

                    // Needs mFontBundleIndex to name a bundle with a non-null font list, which
                    // selectFirstFontBundle ensured at the start of this handler.
                    stickerView.setTextFontFamily(mFontCategories.get(mFontBundleIndex).getFontTypes().get(0).getTypeface());
                    stickerView.setEditMode(true);
                    fontPositionChanged = false;
                    lastStickerType = StickerItem.StickerType.STICKER_TEXT;

                    mTextColorController.resetOffset();

                    showTextColorTab(stickerView.getCurrentItem().getColorIndex(), true);
                    DownloadState.setSelectedFontIndex(0);
                    DownloadState.setSelectedFontPage(mFontBundleIndex);
                    // Kind 100 with fromEditText true always reaches the font panel branch of
                    // applyTextEdit. Because fromCenterPanel is false, it also opens the text
                    // entry dialog.
                    applyTextEdit(getResources().getString(R.string.edit_double_tip), 100, true, false);

                    // Stored on the item so that reselecting it later can restore its font page
                    // and index through onStickerChanged.
                    stickerView.getCurrentItem().setFontBundle(mFontBundleIndex);
                    stickerView.getCurrentItem().setFontIndex(0);
                    mFontAdapter.notifyDataSetChanged();

                    setupStickerCallbacks();
                    rememberCurrentItem();

                    if (stickerView.getCurrentItem() != null) {
                        // Opens on the font tab. The colour and adjust panels are hidden, and
                        // their tab icons deselected.
                        fontSumLayout.setVisibility(View.VISIBLE);
                        fontRootLayout.setVisibility(View.VISIBLE);
                        fontRootLayout.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));
                        fontStyleFontText.setSelected(true);
                        fontStyleFontIcon.setSelected(true);
                        fontStyleColorIcon.setSelected(false);
                        fontStyleColorText.setSelected(false);
                        fontAdjustRootLayout.setSelected(false);
                        adjustStyleIcon.setSelected(false);

                        fontColorPanel.setVisibility(View.GONE);
                        fontAdjustRootLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        stickerRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!mPopupShowing) {
                    analytics.logEvent("pt_editor_sticker");

                    String title = AppUtil.generateUuid();

                    // The colour tab is dimmed to 26% opacity unless the last item was a font
                    // sticker, since the colour branch of onClick only works for those.
                    if (!isTextSticker) {
                        emojiColorStyleText.setAlpha(0.26f);
                        emojiColorIcon.setAlpha(0.26f);
                    }

                    rememberCurrentItem();

                    // Uses the value from AppUtil.generateUuid as the current sticker text for
                    // this panel session.
                    sCurrentStickerText = title;
                    mPopupShowing = true;

                    emojiRootLayout.setVisibility(View.VISIBLE);
                    stickerPopLayout.setVisibility(View.VISIBLE);
                    emojiRootLayout.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));

                    // A font sticker opens on the colour tab; anything else opens on the sticker
                    // picker tab, with the colour panel hidden.
                    if (isTextSticker) {
                        emojiColorStyleText.setSelected(true);
                        emojiColorIcon.setSelected(true);

                        emojiFontStyleText.setSelected(false);
                        emojiFontIcon.setSelected(false);
                    } else {
                        emojiFontStyleText.setSelected(true);
                        emojiFontIcon.setSelected(true);

                        emojiColorStyleText.setSelected(false);
                        emojiColorIcon.setSelected(false);
                    }
                    emojiColorLayout.invalidate();
                    emojiColorLayout.setVisibility(View.GONE);
                }
            }
        });
        emojiRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!mPopupShowing) {
                    analytics.logEvent("pt_editor_emoji");
                    analytics.logEventWithParam("pt_content_viewed_emoj", "content_select", "default");
                    mPopupShowing = true;
                    // The emoji grid always reopens at its first row, and edit mode is switched on
                    // before the panel shows.
                    emojiRecyclerView.scrollToPosition(0);
                    stickerView.setEditMode(true);

                    emojiPanel.setVisibility(View.VISIBLE);
                    emojiPanel.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));
                }
            }
        });
        filterRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!mPopupShowing) {
                    analytics.logEvent("pt_editor_filter");
                    mPopupShowing = true;
                    // Hides the canvas helper rectangle so the filter preview is not covered.
                    // onStickerChanged restores it only while the filter panel is gone.
                    stickerView.setIsHideHelpToolRect(true);
                    filterRootLayout.setVisibility(View.VISIBLE);
                    filterRootLayout.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));

                    // The filter category comes back from DownloadState, where hidePanelsAndSave
                    // stored it when the panel last closed.
                    mSelectedFilterCategory = DownloadState.getFilterCategory();
                    if (filterDetailAdapter == null) {
                        setupFilterLists();
                    }

                    scrollFilterToSelected();
                    filterDetailAdapter.notifyDataSetChanged();

                    // The listener is set again on each open. Cancel swaps in a plain
                    // GPUImageFilter, which draws the image unchanged, and hides the intensity
                    // bar. It clears the selection both here and in DownloadState, then refreshes
                    // the detail list.
                    filterCancelImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageView.setFilter(new GPUImageFilter(), false);
                            filterSeekBar.setVisibility(View.GONE);

                            filterApplied = false;
                            DownloadState.setSelectedFilter(-1);
                            selectedFilterIndex = -1;
                            filterDetailAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void loadIntentImage() {
        // Checks three sources in order: a camera shot saved as makephoto.jpg in the photo folder,
        // an album path passed as the "path" extra, then an EXTRA_STREAM share. The share is used
        // only when no guide action is given. Each branch recycles the previous bitmap before
        // loading.
        Intent intent = getIntent();
        Uri streamUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        String guideAction = intent.getStringExtra("fromguideaction");
        if (guideAction != null && guideAction.equals("fromcamera")) {
            releaseBitmap();
            imagePath = AppPaths.PHOTO_DIR + "makephoto.jpg";
            bitmap = BitmapUtils.loadBitmapFromUri(Uri.fromFile(new File(AppPaths.PHOTO_DIR + "makephoto.jpg")), this, "Camera");
        } else if (guideAction != null && guideAction.equals("fromalbum")) {
            imagePath = intent.getStringExtra("path");
            releaseBitmap();
            bitmap = BitmapUtils.loadBitmapFromUri(Uri.fromFile(new File(imagePath)), this, "Album");
        } else if (streamUri != null) {
            releaseBitmap();
            imagePath = AppUtil.getPathFromUri(getApplicationContext(), streamUri);
            bitmap = BitmapUtils.loadBitmapFromUri(streamUri, this, "Album");
        }
        Object crop = intent.getParcelableExtra("cropRect");
        // The crop extra may arrive as an integer Rect or as a RectF. A Rect is widened to RectF,
        // and a missing extra leaves cropRect null, so the photo is used whole.
        cropRect = crop instanceof Rect ? new RectF((Rect) crop) : (RectF) crop;
        // StickerRenderer scales the full-size photo to this pre-crop size before it cuts cropRect.
        if (bitmap != null) {
            DownloadState.setWidth(bitmap.getWidth());
            DownloadState.setHeight(bitmap.getHeight());
        }
        if (cropRect != null) {
            // The CropImageView is never added to the layout. It is used only to cut the crop
            // region out of the bitmap, and the result replaces bitmap.
            if (cropImageView == null) {
                cropImageView = new CropImageView(this);
                cropImageView.setAdjustViewBounds(true);
            }
            cropImageView.setImageBitmap(bitmap);
            cropImageView.setCropRect(cropRect);
            bitmap = cropImageView.getCroppedBitmap(true);
        }
        if (bitmap != null) {
            imageView.setImage(bitmap);
            imageHeight = AppUtil.fitParamsToBitmap(this, bitmap, imageView.getLayoutParams()).height;
            // center the sticker area over the image, excluding the 136dp of toolbars
            RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
            // For example, on a 1920 px tall screen at density 3, 136 dp is 408 px. A 1080 px tall
            // image then gives (1920 - 408 - 1080) / 2 = 216 px above and below.
            stickerParams.topMargin = (mDisplayMetrics.heightPixels - dpToPx(this, 136.0f) - imageHeight) / 2;
            stickerParams.bottomMargin = (mDisplayMetrics.heightPixels - dpToPx(this, 136.0f) - imageHeight) / 2;
            RelativeLayout.LayoutParams baseParams = (RelativeLayout.LayoutParams) baseLayout.getLayoutParams();
            // When the image is shorter than the space left by the toolbars, the base layout gets
            // 48 dp on top and 88 dp below, which together make the same 136 dp.
            if (imageHeight < mDisplayMetrics.heightPixels - dpToPx(this, 136.0f)) {
                baseParams.topMargin = dpToPx(this, 48.0f);
                baseParams.bottomMargin = dpToPx(this, 88.0f);
            }
        }
        // A touch down on the photo with no item selected and any panel open closes the panels and
        // is consumed.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (stickerView.getCurrentItem() == null && (emojiRootLayout.getVisibility() == View.VISIBLE
                                || fontRootLayout.getVisibility() == View.VISIBLE || emojiPanel.getVisibility() == View.VISIBLE
                                || filterRootLayout.getVisibility() == View.VISIBLE)) {
                            hidePanelsAndSave();
                            handled = true;
                            break;
                        }
                    // When the ACTION_DOWN condition fails, control falls through to here and
                    // returns false, so the touch is not consumed.
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
    }

    private void initDisplayAndApp() {
        // Screen metrics are captured once; list item widths, pager offsets and canvas margins are
        // all derived from them.
        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Created on the main thread during onCreate, so every message runs on the UI thread. It
        // is also handed to the application object.
        handler = new EditHandler();
        customApplication = (CustomApplication) getApplication();
        customApplication.setHandler(handler);
        // The filter button follows DownloadState's editing flag, now and on every later change
        // through the listener.
        filterRipple.setEnabled(DownloadState.isEditingEnabled());
        DownloadState.setEditingListener(new DownloadState.EditingListener() {
            @Override
            public void onEditingChanged(boolean newState) {
                filterRipple.setEnabled(newState);
            }
        });
        // Passed to both list adapters in the setup methods, so it must exist before those run.
        billingHelper = new BillingHelper(this, false);
    }

    @Override
    public void onClick(View view) {
        // The adjust tab hides the colour and font panels, shows the alignment row, and selects
        // the left-align icon each time it opens.
        if (view == fontAdjustLayout) {
            fontColorPanel.setVisibility(View.GONE);
            fontSumLayout.setVisibility(View.GONE);
            fontAdjustRootLayout.setVisibility(View.VISIBLE);
            fontStyleFontText.setSelected(false);
            fontStyleColorText.setSelected(false);
            fontAdjustRootLayout.setSelected(true);
            fontStyleFontIcon.setSelected(false);
            fontStyleColorIcon.setSelected(false);
            adjustStyleIcon.setSelected(true);
            adjustStyleText.setSelected(true);

            alignCenterImage.setSelected(false);
            alignLeftImage.setSelected(true);
            alignRightImage.setSelected(false);

        } else if (view == fontColorLayout) {
            fontStyleFontText.setSelected(false);
            fontStyleFontIcon.setSelected(false);
            fontStyleColorText.setSelected(true);
            fontAdjustRootLayout.setSelected(false);
            fontStyleColorIcon.setSelected(true);
            adjustStyleIcon.setSelected(false);
            adjustStyleText.setSelected(false);
            fontSumLayout.setVisibility(View.GONE);
            fontAdjustRootLayout.setVisibility(View.GONE);

            fontColorPanel.setVisibility(View.VISIBLE);
            // Converts the item's 0 to 255 text alpha to a 0 to 100 bar value, rounded. Alpha 128
            // gives 128 / 2.55 + 0.5 = 50.7, truncated to 50. This needs a current item. The
            // listener is replaced on every visit and writes back progress × 2.55, so 50 becomes
            // 127.
            fontAlphaSeekBar.setProgress((int) (stickerView.getCurrentItem().getTextAlpha() / 2.55f + 0.5f));
            fontAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Kept so that case 104 can reapply the same opacity after a colour change.
                    mTextAlpha = progress;
                    stickerView.setAlpha((int) (progress * 2.55));
                }
            });
        } else if (view == fontTextLayout) {
            // The font tab shows the font list and hides the colour and adjust panels.
            fontColorPanel.setVisibility(View.GONE);
            fontSumLayout.setVisibility(View.VISIBLE);
            fontAdjustRootLayout.setVisibility(View.GONE);
            fontStyleFontText.setSelected(true);
            fontStyleFontIcon.setSelected(true);
            fontStyleColorText.setSelected(false);
            fontAdjustRootLayout.setSelected(false);
            fontStyleColorIcon.setSelected(false);
            adjustStyleIcon.setSelected(false);
            adjustStyleText.setSelected(false);
        } else if (view == alignLeftImage) {
            alignCenterImage.setSelected(false);
            alignLeftImage.setSelected(true);
            alignRightImage.setSelected(false);
            stickerView.setAlign(StickerItem.Algin.ALGIN_CENTER);
        } else if (view == alignCenterImage) {
            alignCenterImage.setSelected(true);
            alignLeftImage.setSelected(false);
            alignRightImage.setSelected(false);
            stickerView.setAlign(StickerItem.Algin.ALGIN_RIGHT);
        } else if (view == alignRightImage) {
            alignCenterImage.setSelected(false);
            alignLeftImage.setSelected(false);
            alignRightImage.setSelected(true);
            stickerView.setAlign(StickerItem.Algin.ALGIN_LEFT);
        } else if (view == stickerLayout) {
            emojiColorIcon.setSelected(false);
            emojiFontStyleText.setSelected(true);
            emojiFontIcon.setSelected(true);
            emojiColorStyleText.setSelected(false);
            stickerPopLayout.setVisibility(View.VISIBLE);
            emojiColorLayout.setVisibility(View.GONE);
        } else if (view == stickerColorLayout) {
            // The colour tab works only for font stickers. For any other item it is disabled and
            // dimmed, and the picker tab stays visible.
            if (isTextSticker) {
                emojiColorStyleText.setAlpha(1.0f);
                emojiColorIcon.setAlpha(1.0f);

                emojiColorStyleText.setEnabled(true);
                emojiColorIcon.setSelected(true);
                emojiFontStyleText.setSelected(false);
                emojiFontIcon.setSelected(false);
                emojiColorStyleText.setSelected(true);

                stickerPopLayout.setVisibility(View.GONE);
                emojiColorLayout.setVisibility(View.VISIBLE);
                if (stickerView.getCurrentItem() != null && stickerView.getCurrentItem().getBgAttribute() != null) {
                    // Uses the same 0 to 255 and 0 to 100 rounding as the text alpha bar. The
                    // progress is stored in mStickerAlpha, which cases 105 and 106 reapply when a
                    // font sticker is added or recoloured.
                    stickerBgSeekBar.setProgress((int) (stickerView.getCurrentItem().getBgAttribute().getAlpha() / 2.55f + 0.5f));
                    stickerBgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            mStickerAlpha = progress;
                            stickerView.setStickerItemBgAtr(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT, (int) (progress * 2.55));
                        }
                    });
                }
            } else {
                emojiColorStyleText.setEnabled(false);
                emojiColorStyleText.setAlpha(0.26f);
                emojiColorIcon.setAlpha(0.26f);
            }
        } else if (view == saveImage) {
            // Ignored while a render is in progress; see the saving field.
            if (!saving) {
                if (DownloadState.getPendingRequests().size() != 0) {
                    cancelUploads();
                }

                AppUtil.addSecondaryActivity(this);
                AppUtil.addActivity(this);

                // The timestamp names the saved image for the renderer and is passed to
                // ShareActivity once saving completes.
                timestamp = AppUtil.createImageFileName();
                // The message is queued on the main looper, so case 107 runs only after this click
                // handler returns. The tip stickers are removed, the stats logged and the render
                // started before the progress dialog appears.
                handler.sendEmptyMessage(107);
                // Text stickers still holding the edit_double_tip placeholder are removed so they
                // are not drawn into the saved image.
                removeTipStickers();
                saveStickerStats();

                saveImage();
                DownloadState.resetTextStyle();
            }
        } else if (view == backImageView) {
            // Leaves at once when no item is selected and no filter is on; otherwise it asks
            // first. The back key follows the same rule.
            if (stickerView.getCurrentItem() == null && !filterApplied) {
                DownloadState.resetTextStyle();
                finish();
            } else
                showExitDialog();
        } else if (view == textGradientText) {
            // Both colour tab buttons read the current item's colour index, so they require a
            // selected item.
            showTextColorTab(stickerView.getCurrentItem().getColorIndex(), false);
        } else if (view == textColorText) {
            showTextColorTab(stickerView.getCurrentItem().getColorIndex(), true);
        } else if (view == emojiColorText) {
            showStickerColorTab(true);
        } else if (view == emojiGradientText) {
            showStickerColorTab(false);
        } else if (view == baseLayout && emojiRootLayout.getVisibility() != View.VISIBLE
                && fontRootLayout.getVisibility() != View.VISIBLE && emojiPanel.getVisibility() != View.VISIBLE
                && filterRootLayout.getVisibility() != View.VISIBLE) {
            // Tapping the background with no panel open toggles the top and bottom bars. The
            // canvas's blank-click listener applies the same rule.
            if (editorLayout.getVisibility() == View.VISIBLE) {
                PanelAnimator.getInstance().hideToBottom(editorLayout);
                PanelAnimator.getInstance().hideToTop(saveLayout);
            } else {
                PanelAnimator.getInstance().showFromBottom(editorLayout);
                PanelAnimator.getInstance().showFromTop(saveLayout);
            }
        }
    }

    private void hidePanelsAndSave() {
        // Copies every current choice into DownloadState, converting the one-based font bundle to
        // zero-based. Other code reads these back; for example, the filter ripple restores its
        // category from here.
        DownloadState.setSelectedFontPage(mSelectedFontBundle - 1);
        DownloadState.setSelectedStickerPage(mSelectedStickerCategory);
        DownloadState.setStickerIndex(mTextStickerIndex);
        DownloadState.setSelectedStickerIndex(mImageStickerIndex);
        DownloadState.setSelectedFontIndex(mFontIndex);
        DownloadState.saveText(lastText);
        DownloadState.setFilterCategory(mSelectedFilterCategory);
        DownloadState.setSelectedFilter(selectedFilterIndex);
        if (stickerView.getCurrentItem() != null) {
            // The font bundle and index are also stored on the current item, so reselecting it can
            // restore the font page.
            stickerView.getCurrentItem().setFontBundle(mSelectedFontBundle - 1);
            stickerView.getCurrentItem().setFontIndex(mFontIndex);
        }
        if (stickerView.getCurrentItem() != null) {
            DownloadState.setStickerType(stickerView.getCurrentItem().getType());
            DownloadState.setCurrentSticker(stickerView.getCurrentItem());
        }
        if (emojiRootLayout.getVisibility() == View.VISIBLE) {
            PanelAnimator.getInstance().hideToBottom(emojiRootLayout);
        }
        if (fontRootLayout.getVisibility() == View.VISIBLE)
            PanelAnimator.getInstance().hideToBottom(fontRootLayout);
        if (emojiPanel.getVisibility() == View.VISIBLE)
            PanelAnimator.getInstance().hideToBottom(emojiPanel);
        if (filterRootLayout.getVisibility() == View.VISIBLE)
            PanelAnimator.getInstance().hideToBottom(filterRootLayout);
        // Every visible panel has been animated away, so the ripple buttons work again and the
        // colour tab reverts to its dimmed state.
        mPopupShowing = false;
        isTextSticker = false;
    }

    private void saveStickerStats() {
        // Logs one analytics event per canvas item. "font" tags name bundle getTagId() - 1 because
        // font tags count from one. "sticker" tags index the categories directly, and any other
        // tag counts as emoji. A filter event is logged first when a filter is on. Any exception,
        // such as a null tag or an out-of-range id, ends the loop silently so saving continues.
        LinkedHashMap<Integer, StickerItem> map = stickerView.getBank();

        Object[] keys = map.keySet().toArray();
        try {
            if (filterApplied)
                analytics.logEventWithParam("pt_save_selected_filter", "content_select", filterCategories.get(mSelectedFilterCategory).get("pkgName").toString());
            for (int i = 0; i < keys.length; i++) {
                mStickerKey = (Integer) keys[i];
                StickerItem item = map.get(mStickerKey);

                if (item != null) {
                    String type = item.getTag();
                    if (type.equals("font")) {
                        analytics.logEventWithParam("pt_save_selected_font",
                                "content_select", mFontCategories.get(item.getTagId() - 1).getName());
                    } else if (type.equals("sticker")) {
                        analytics.logEventWithParam("pt_save_selected_sticker", "content_select", mStickerCategories.get(item.getTagId()).getBundleName());
                    } else analytics.logEventWithParam("pt_save_selected_emoji", "content_select", "default");
                }
            }
        } catch (Exception e) {
        }
    }

    private void resetStickerScroll() {
        // Returns the sticker panel to category 0. The visible range is refreshed first because
        // highlightStickerItems maps positions through it.
        mSelectedStickerCategory = 0;
        mStickerCategoryRecyclerView.scrollToPosition(mSelectedStickerCategory);
        updateStickerVisibleRange();
        highlightStickerItems();
        mStickerRecyclerView.scrollToPosition(0);
        mStickerScroller.setScrollOffset(0);
    }

    private void showTextColorTab(int colorIndex, boolean isColor) {
        // Indices below the plain colour count are solid colours, and gradients follow them, as
        // case 104 shows. So the colour tab scrolls to the item's own index, while the gradient
        // tab scrolls to the end of the list.
        if (isColor) {
            mTextColorController.resetScroll(colorIndex);
        } else {
            mTextColorController.scrollToEnd();
        }
    }

    private void showStickerColorTab(boolean isColor) {
        if (isColor) {
            mStickerColorScroller.scrollToStart();
        } else {
            mStickerColorScroller.scrollToEnd();
        }
    }

    private void selectStickerColorFromItem() {
        // Scrolls the sticker colour list to the background colour index stored on the current
        // item.
        mStickerColorScroller.scrollToItem(stickerView.getCurrentItem().getBgColorIndex());
    }

    private void scrollToItemTextColor() {
        // Scrolls only when the item's colour index differs from the last index applied by case
        // 104, so reselecting the same item does not jump the list.
        if (stickerView.getCurrentItem().getColorIndex() != lastTextColorIndex) {
            mTextColorController.scrollToItem(stickerView.getCurrentItem().getColorIndex());
        }
    }

    private void onFontCategorySelected() {
        // Converts mFontBundleIndex to the one-based numbering and scrolls the category row back
        // to its start. It then scrolls the page list to the bundle and sets the pager offset to
        // index × screen width.
        mSelectedFontBundle = mFontBundleIndex + 1;
        fontRecyclerView.scrollToPosition(0);
        updateFontVisible();
        highlightFontItems();
        fontEffectRecyclerView.scrollToPosition(mFontBundleIndex);
        mFontScroller.setScrollOffset(mFontBundleIndex * mDisplayMetrics.widthPixels);
    }

    private void scrollFilterToSelected() {
        filterBundleRecyclerView.scrollToPosition(mSelectedFilterCategory);
        updateFilterVisible();
        highlightFilterItems();
        // With no filter selected, the detail list returns to its start. Otherwise it scrolls to
        // the filter, and the pager offset is 80 dp per row; filter 8 at density 3 gives 8 × 240 =
        // 1920 px.
        if (DownloadState.getSelectedFilter() == -1) {
            filterDetailRecyclerView.scrollToPosition(0);
            filterDetailScroller.setScrollOffset(0);
        } else {
            filterDetailRecyclerView.scrollToPosition(DownloadState.getSelectedFilter());
            filterDetailScroller.setScrollOffset(ScreenUtils.dip2px(getApplicationContext(), 80.0f) * DownloadState.getSelectedFilter());
        }
    }

    private void showExitDialog() {
        // Not cancelable, so only its two buttons close it. stayButton only dismisses it, while
        // leaveButton also resets the shared text style and finishes the activity.
        final AlertDialog exitDialog = new AlertDialog.Builder(EditActivity.this).create();
        View exitView = View.inflate(this, R.layout.exit_dialog, null);
        TextView stayButton = (TextView) exitView.findViewById(R.id.exit_tv_add);
        TextView titleText = (TextView) exitView.findViewById(R.id.exit_tv_title);

        exitDialog.setView(exitView);
        exitDialog.show();
        titleText.setText(getString(R.string.edit_exit));
        stayButton.setText(getString(R.string.sure_to_not_rate));

        TextView leaveButton = (TextView) exitView.findViewById(R.id.exit_tv_cancel);
        leaveButton.setText(getString(R.string.sure_to_rate));
        exitDialog.setCancelable(false);

        stayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
            }
        });
        leaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
                DownloadState.resetTextStyle();
                finish();
            }
        });
    }

    private void saveImage() {
        // Starts the asynchronous render. The preview bitmap is scaled to the image view's
        // measured size, so this must run after layout. The intensity is converted to 0 to 1, for
        // example 75 to 0.75. Completion is handled in case 108.
        StickerRenderer.renderStickersAsync(this, selectedFilterIndex, timestamp,
                handler, stickerView, imagePath, filterDetails, mFilterIntensity / 100.0f,
                BitmapUtils.scaleAndCrop(bitmap, imageView.getMeasuredWidth(), imageView.getMeasuredHeight(), false), imageHeight, cropRect);
    }

    private void releaseBitmap() {
        // Only a live bitmap is recycled and the field nulled; an already recycled bitmap is left
        // in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered once per foreground
        // period.
        registerAdReceiver();

        // After a pause, the font and sticker panels close. One second later both lists are
        // rebuilt with restoring set, so the existing snap scrollers are kept. The font pages then
        // jump to mFontBundleIndex, and the stickers reset to category 0.
        if (wasPaused) {
            emojiRootLayout.setVisibility(View.GONE);
            fontRootLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoring = true;
                    setupFontLists();
                    onFontCategorySelected();
                    setupStickerLists();
                    resetStickerScroll();
                    wasPaused = false;
                    restoring = false;
                }
            }, 1000);
        }

        // Runs before the delayed step above, so it only sees restoring set earlier by message
        // 122. It clears the flag and rereads the preference.
        if (restoring) {
            restoring = false;
            mHallowSticker2016 = PreferenceUtils.loadBoolean(this, "pt_sticker_hallowee_2016", false);
        }
        mPopupShowing = false;
    }

    public ProgressDialog showProgressDialog(String message) {
        // Kept in progressDialog so case 108 can dismiss it. It cannot be cancelled by back or by
        // an outside touch while the render runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    private void scrollToCurrentFont() {
        // Font index 0 is where the page list already starts, so only a nonzero index needs a
        // scroll.
        if (stickerView.getCurrentItem().getFontIndex() != 0) {
            scrollFontDelayed(stickerView.getCurrentItem().getFontIndex());
        }
    }

    private void scrollFontDelayed(final int fontIndex) {
        // Colour scrolling is disabled during the 100 ms wait and re-enabled after the font list
        // scrolls. The target is fontIndex - 1 when lastStickerIndex exceeds the item's font index
        // and skipNextUpdate is clear; otherwise it is fontIndex.
        Handler delayHandler = new Handler();
        mTextColorController.setScrollEnabled(false);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastStickerIndex > stickerView.getCurrentItem().getFontIndex() && !skipNextUpdate) {
                    fontEffectRecyclerView.scrollToPosition(fontIndex - 1);
                } else {
                    fontEffectRecyclerView.scrollToPosition(fontIndex);
                }
                mTextColorController.setScrollEnabled(true);
            }
        }, 100);
    }

    public void notifyFontItemChanged(int position) {
        mFontAdapter.notifyItemChanged(position);
    }

    public void notifyStickerItemChanged(int position) {
        mStickerAdapter.notifyItemChanged(position);
    }

    public void setupStickerCallbacks() {
        // The delete and blank-click listeners belong to the canvas, but the change and edit
        // listeners go on the current item. So this must run after each new item is added; the
        // text ripple and cases 26, 30 and 105 do so. An item added without it reports no
        // selection or edit events.
        stickerView.setOnDeleteListener(new StickerCanvasView.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Deletion goes through kind 110; the empty text is not used there.
                applyTextEdit("", 110, false, false);
            }
        });
        stickerView.setOnBlankClickLinstener(new StickerCanvasView.OnBlankClickListener() {
            @Override
            public void onBlankClick() {
                // With no panel open, a blank tap toggles the top and bottom bars; with one open,
                // it closes the panels and saves the selections.
                if (emojiRootLayout.getVisibility() != View.VISIBLE && fontRootLayout.getVisibility() != View.VISIBLE
                        && emojiPanel.getVisibility() != View.VISIBLE && filterRootLayout.getVisibility() != View.VISIBLE) {
                    if (editorLayout.getVisibility() == View.VISIBLE) {
                        PanelAnimator.getInstance().hideToBottom(editorLayout);
                        PanelAnimator.getInstance().hideToTop(saveLayout);
                    } else {
                        PanelAnimator.getInstance().showFromBottom(editorLayout);
                        PanelAnimator.getInstance().showFromTop(saveLayout);
                    }
                } else {
                    hidePanelsAndSave();
                }
            }
        });
        stickerView.getCurrentItem().setOnChangeListener(new StickerItem.OnStickerChangeListener() {

            @Override
            public void onStickerChanged(StickerItem.StickerType type, String text) {
                // The helper rectangle comes back on selection only while the filter panel is
                // hidden.
                if (!stickerView.getIsDrawHelpTool() && filterRootLayout.getVisibility() == View.GONE) {
                    stickerView.setIsHideHelpToolRect(false);
                }
                // For a text item, switching from another type opens the font panel with
                // fromCenterPanel true, so no text dialog appears and the colour controller
                // follows the item. When the selection moves to another text item with a stored
                // bundle, DownloadState gets that bundle and index and the font list refreshes.
                if (type == StickerItem.StickerType.STICKER_TEXT) {
                    if (lastStickerType != StickerItem.StickerType.STICKER_TEXT) {
                        applyTextEdit(text, 100, false, true);
                    } else {
                        if (lastStickerIndex != stickerView.getCurrentItem().getFontIndex()) {
                            applyTextEdit(text, 100, false, true);
                        }
                        if (lastSelectedItem != stickerView.getCurrentItem() && stickerView.getCurrentItem().getSelectedFontBundle() != -1) {
                            DownloadState.setSelectedFontPage(stickerView.getCurrentItem().getSelectedFontBundle());
                            DownloadState.setSelectedFontIndex(stickerView.getCurrentItem().getSelectedFontIndex());
                            mFontAdapter.notifyDataSetChanged();
                        }
                    }

                    scrollToItemTextColor();
                    // performClick runs the colour branch of onClick, so the alpha bar picks up
                    // the newly selected item's opacity.
                    fontColorLayout.performClick();
                    lastSelectedItem = stickerView.getCurrentItem();
                    lastStickerType = type;
                } else if (type == StickerItem.StickerType.STICKER_TTF) {
                    // A font sticker opens its panel on the colour tab, scrolled to the item's
                    // stored background colour.
                    selectStickerColorFromItem();
                    stickerColorLayout.performClick();
                    applyTextEdit(text, 25, false, false);
                    lastSelectedItem = stickerView.getCurrentItem();
                    lastStickerType = type;
                } else {
                    if (lastStickerType != StickerItem.StickerType.STICKER_TEXT) {
                        applyTextEdit(text, 25, false, false);
                    } else {
                        applyTextEdit(text, 25, false, false);
                    }
                    lastSelectedItem = stickerView.getCurrentItem();
                    lastStickerType = type;
                }
            }
        });
        stickerView.getCurrentItem().setOnEditListener(new StickerItem.OnStickerEditListener() {
            @Override
            public void onStickerEdited(StickerItem.StickerType type, String text) {
                // Responds when no panel is open, or when the item is a text or font sticker even
                // with a panel open.
                if (!mPopupShowing || stickerView.getCurrentItem().getType() == StickerItem.StickerType.STICKER_TEXT || stickerView.getCurrentItem().getType() == StickerItem.StickerType.STICKER_TTF) {
                    stickerView.setEditMode(true);
                    if (StickerItem.StickerType.STICKER_TTF == type) {
                        selectStickerColorFromItem();
                        lastStickerType = type;
                        isTextSticker = true;
                        stickerColorLayout.performClick();
                        // fromEditText true forces applyTextEdit to reopen the sticker panel for
                        // this item even if the type has not changed.
                        applyTextEdit(text, 25, true, false);
                        lastSelectedItem = stickerView.getCurrentItem();
                    }
                    // Text Sticker
                    else if (StickerItem.StickerType.STICKER_TEXT == type) {
                        scrollToItemTextColor();
                        lastStickerType = type;

                        // With fromEditText true and fromCenterPanel false, this opens the text
                        // dialog prefilled with the item's current text.
                        applyTextEdit(text, 100, true, false);

                        lastSelectedItem = stickerView.getCurrentItem();
                    } else {
                        lastStickerType = type;
                        isTextSticker = false;
                        applyTextEdit(text, 25, true, false);

                        if (lastSelectedItem != stickerView.getCurrentItem()) {
                            lastSelectedItem = stickerView.getCurrentItem();
                        }
                    }
                }
            }
        });
    }

    private void updateStickerVisibleRange() {
        // The layout manager reports -1 (RecyclerView.NO_POSITION) for both when no rows are laid
        // out.
        stickerFirstVisible = stickerLayoutManager.findFirstVisibleItemPosition();
        stickerLastVisible = stickerLayoutManager.findLastVisibleItemPosition();
    }

    private void updateFontVisible() {
        fontFirstVisible = fontLayoutManager.findFirstVisibleItemPosition();
        fontLastVisible = fontLayoutManager.findLastVisibleItemPosition();
    }

    private void updateFilterVisible() {
        filterFirstVisible = filterLayoutManager.findFirstVisibleItemPosition();
        filterLastVisible = filterLayoutManager.findLastVisibleItemPosition();
    }

    private void rememberCurrentItem() {
        // Keeps the last non-null item. Case 120 acts only once one has been recorded.
        StickerItem currentItem = stickerView.getCurrentItem();
        if (currentItem != null)
            lastStickerItem = currentItem;
    }

    // kind: 110 = sticker deleted, 100 = text sticker, 25 = image/font sticker
    private void applyTextEdit(String text, int kind, boolean fromEditText, boolean fromCenterPanel) {
        // For kind 110, the font and sticker panels close only if one of them is visible. The
        // bottom bar then returns and edit mode ends, but the popup flag is cleared in every case.
        if (kind == 110) {
            //Delete Sticker
            if (fontRootLayout.getVisibility() == View.VISIBLE || emojiRootLayout.getVisibility() == View.VISIBLE) {
                sCurrentStickerText = null;

                fontRootLayout.setVisibility(View.GONE);
                emojiRootLayout.setVisibility(View.GONE);

                editorLayout.setVisibility(View.VISIBLE);

                stickerView.setEditMode(false);
            }

            mPopupShowing = false;

        } else if (kind == 100) {
            //Text Sticker
            if (emojiRootLayout.getVisibility() == View.VISIBLE || fontRootLayout.getVisibility() == View.VISIBLE || emojiPanel.getVisibility() == View.VISIBLE || filterRootLayout.getVisibility() == View.VISIBLE) {
                // Any visible panel marks a popup as showing, so the ripple buttons stay blocked.
                mPopupShowing = true;
            }

            // Switches to the font panel when the item's type differs from lastStickerType while a
            // sticker, font or emoji panel is not GONE, or when the caller forces it.
            if ((lastStickerType != stickerView.getCurrentItem().getType() && (emojiRootLayout.getVisibility() != View.GONE || fontRootLayout.getVisibility() != View.GONE || emojiPanel.getVisibility() != View.GONE)) || fromEditText) {
                emojiRootLayout.setVisibility(View.GONE);
                fontRootLayout.setVisibility(View.VISIBLE);
                emojiPanel.setVisibility(View.GONE);
                filterRootLayout.setVisibility(View.GONE);

                fontRootLayout.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));

                if (fromCenterPanel) {
                    // Only the selection path passes fromCenterPanel true. It makes the colour
                    // controller track the selected item instead of opening the text dialog.
                    mTextColorController.onStickerSelected(stickerView.getCurrentItem());
                }
                if (!fromCenterPanel) {
                    final AlertDialog textDialog = new AlertDialog.Builder(EditActivity.this).create();
                    View textDialogView = View.inflate(this, R.layout.custom_dialog, null);
                    final TextInputEditText textInput = (TextInputEditText) textDialogView.findViewById(R.id.ed_text);
                    TextView addButton = (TextView) textDialogView.findViewById(R.id.tv_add);

                    // The placeholder text is not copied into the input. Real text is prefilled,
                    // and the button label becomes "UPDATE".
                    if (!text.equals(getResources().getString(R.string.edit_double_tip))) {
                        textInput.setText(text);
                        addButton.setText("UPDATE");
                    }
                    textDialog.setView(textDialogView);
                    textDialog.show();
                    textInput.requestFocus();

                    // SHOW_FORCED toggles the keyboard open for typing. Both dialog buttons toggle
                    // it again to close it.
                    toggleSoftKeyboard(InputMethodManager.HIDE_IMPLICIT_ONLY);

                    TextView cancelButton = (TextView) textDialogView.findViewById(R.id.tv_cancel);
                    // Not cancelable, so back and outside taps cannot close the dialog without the
                    // matching keyboard toggle.
                    textDialog.setCancelable(false);

                    addButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Empty input leaves the sticker unchanged. Accepted text is kept in
                            // lastText, which hidePanelsAndSave stores in DownloadState.
                            if (!textInput.getText().toString().equals("")) {
                                lastText = textInput.getText().toString();
                                setStickerText(textInput.getText().toString());
                            }
                            textDialog.dismiss();
                            toggleSoftKeyboard(0);
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            textDialog.dismiss();
                            toggleSoftKeyboard(0);
                        }
                    });
                }
            }
        } else if (kind == 25) {
            //Sticker
            if (emojiRootLayout.getVisibility() == View.VISIBLE || fontRootLayout.getVisibility() == View.VISIBLE || emojiPanel.getVisibility() == View.VISIBLE || filterRootLayout.getVisibility() == View.VISIBLE) {
                // Same rule as the text branch: any visible panel keeps the popup flag set.
                mPopupShowing = true;
            }
            // Uses the same switch rule as kind 100, guarded against a null current item because
            // this path can run after a deletion.
            if (stickerView.getCurrentItem() != null
                    && ((lastStickerType != stickerView.getCurrentItem().getType() && (emojiRootLayout.getVisibility() != View.GONE || fontRootLayout.getVisibility() != View.GONE || emojiPanel.getVisibility() != View.GONE)) || fromEditText)) {
                fontRootLayout.setVisibility(View.GONE);

                // The panel depends on the item. An emoji item shows the emoji grid. A PNG item
                // shows the sticker picker with the colour tab dimmed. Any other item (a TTF font
                // sticker) shows the colour picker at full opacity and sets isTextSticker.
                if (stickerView.getCurrentItem().isEmoji()) {
                    if (emojiPanel.getVisibility() == View.GONE) {
                        emojiPanel.setVisibility(View.VISIBLE);
                        emojiPanel.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));
                    }
                    emojiRootLayout.setVisibility(View.GONE);
                    fontRootLayout.setVisibility(View.GONE);
                } else if (stickerView.getCurrentItem().getType() == StickerItem.StickerType.STICKER_PNG) {
                    emojiPanel.setVisibility(View.GONE);
                    fontRootLayout.setVisibility(View.GONE);
                    emojiRootLayout.setVisibility(View.VISIBLE);
                    stickerPopLayout.setVisibility(View.VISIBLE);
                    emojiColorLayout.setVisibility(View.GONE);

                    if (emojiRootLayout.getVisibility() == View.GONE) {
                        emojiRootLayout.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));
                    }

                    emojiColorStyleText.setSelected(false);
                    emojiColorIcon.setSelected(false);
                    emojiFontStyleText.setSelected(true);
                    emojiFontIcon.setSelected(true);
                    emojiColorStyleText.setAlpha(0.28f);
                    emojiColorIcon.setAlpha(0.28f);
                    isTextSticker = false;
                } else {
                    emojiPanel.setVisibility(View.GONE);
                    fontRootLayout.setVisibility(View.GONE);
                    emojiRootLayout.setVisibility(View.VISIBLE);
                    stickerPopLayout.setVisibility(View.GONE);
                    emojiColorLayout.setVisibility(View.VISIBLE);

                    if (emojiRootLayout.getVisibility() == View.GONE) {
                        emojiRootLayout.startAnimation(AnimationUtils.loadAnimation(EditActivity.this, R.anim.anim_scale_out));
                    }

                    emojiColorStyleText.setSelected(true);
                    emojiColorIcon.setSelected(true);
                    emojiFontStyleText.setSelected(false);
                    emojiFontIcon.setSelected(false);
                    emojiColorStyleText.setAlpha(1.0f);
                    emojiColorIcon.setAlpha(1.0f);
                    isTextSticker = true;
                }
                // Only font stickers keep the colour panel, so it is hidden again for emoji and
                // image items.
                if (stickerView.getCurrentItem().getType() != StickerItem.StickerType.STICKER_TTF) {
                    emojiColorLayout.invalidate();
                    emojiColorLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void removeTipStickers() {
        // Removes every text sticker whose text is still the edit_double_tip placeholder.
        stickerView.removeTextStickers(getResources().getString(R.string.edit_double_tip));
    }

    public void toggleSoftKeyboard(int hideFlags) {
        // The manager is fetched lazily in case this runs before initSdkAndPrefs. toggleSoftInput
        // flips the keyboard's visibility, so calls are made in open and close pairs.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, hideFlags);
    }

    @Override
    protected void onDestroy() {
        // Recycles the photo, cancels pending requests and releases billing. It then resets the
        // filter category in DownloadState to 0, so the next editor opens the filter panel at the
        // first category.
        releaseBitmap();
        cancelUploads();
        billingHelper.release();
        unregisterCloseDialogReceiver();
        DownloadState.setFilterCategory(0);
        super.onDestroy();
    }

    private void unregisterCloseDialogReceiver() {
        // Called from both onPause and onDestroy, so the second call finds the receiver already
        // removed. Only the resulting "Receiver not registered" IllegalArgumentException is
        // swallowed; any other is rethrown.
        try {
            getApplicationContext().unregisterReceiver(closeDialogReceiver);
        } catch (IllegalArgumentException x) {
            if (!x.getMessage().contains("Receiver not registered"))
                throw x;
        }
    }

    private void setStickerText(String text) {
        // Replaces the text of the current text sticker and keeps it centred.
        stickerView.updateTextSticker(text, Gravity.CENTER);
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 136 dp at density 2.75 gives 374.0 + 0.5, which truncates
        // to 374.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public Bitmap loadBitmap(Context context, int resourceId, String path) {
        // A resource id of 0 means the sticker comes from a file path; otherwise the raw resource
        // is decoded. RGB_565 uses 2 bytes per pixel instead of 4, at the cost of an alpha
        // channel.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap;

        if (resourceId == 0)
            bitmap = BitmapFactory.decodeFile(path, options);
        else {
            InputStream is = context.getResources().openRawResource(resourceId);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        }
        return bitmap;
    }

    private void setupItemTouchListeners() {

        // Tapping a category moves the page list to that category; the pager offset is screen
        // width × position, so category 3 on a 1080 px screen gives 3240. The tapped row turns
        // #fafafa and the previously selected row #f0f0f0.
        mStickerCategoryRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(mStickerCategoryRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                mStickerScroller.setScrollOffset(mDisplayMetrics.widthPixels * viewHolder.getAdapterPosition());
                mStickerRecyclerView.scrollToPosition(viewHolder.getAdapterPosition());

                mStickerCategoryRecyclerView.getLayoutManager().findViewByPosition(viewHolder.getAdapterPosition()).setBackgroundColor(Color.parseColor("#fafafa"));

                if (viewHolder.getAdapterPosition() != mLastStickerSelected) {
                    // The previously selected row may have scrolled off screen, in which case
                    // findViewByPosition returns null and its background is left alone.
                    stickerSelectedView = mStickerCategoryRecyclerView.getLayoutManager().findViewByPosition(mLastStickerSelected);
                    if (stickerSelectedView != null) {
                        stickerSelectedView.setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }
                    mLastStickerSelected = viewHolder.getAdapterPosition();
                }
            }
        });
        mStickerCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Recomputes the visible range on every scroll so rows scrolled into view get the
                // right background.
                updateStickerVisibleRange();

                if (mSelectedStickerCategory < mStickerCategories.size()) {
                    highlightStickerItems();
                }
            }
        });

        fontRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(fontRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // Row 0 opens FontManagerActivity. Row n shows font page n - 1, so row 3 shows
                // page 2 with an offset of 2 × screen width.
                if (viewHolder.getAdapterPosition() != 0) {
                    mFontScroller.setScrollOffset(mDisplayMetrics.widthPixels * (viewHolder.getAdapterPosition() - 1));
                    fontEffectRecyclerView.scrollToPosition(viewHolder.getAdapterPosition() - 1);
                    fontRecyclerView.getLayoutManager().findViewByPosition(viewHolder.getAdapterPosition()).setBackgroundColor(Color.parseColor("#fafafa"));
                    if (viewHolder.getAdapterPosition() != mSelectedFontPosition) {
                        fontSelectedView = fontRecyclerView.getLayoutManager().findViewByPosition(mSelectedFontPosition);
                        if (fontSelectedView != null) {
                            fontSelectedView.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        }
                        mSelectedFontPosition = viewHolder.getAdapterPosition();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), FontManagerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.footer_appear, R.anim.footer_disappear);
                }
            }
        });
        fontRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateFontVisible();

                // mSelectedFontBundle is one-based, so a value equal to the bundle count is still
                // valid.
                if (mSelectedFontBundle <= mFontCategories.size()) {
                    highlightFontItems();
                }
            }
        });
        emojiRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(emojiRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // The emoji tap is posted as message 30, so emoji are added by EditHandler like
                // the other picks.
                Message message = new Message();
                message.what = 30;
                message.obj = viewHolder.getAdapterPosition();
                handler.sendMessage(message);
            }
        });

        filterDetailRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(filterDetailRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {

                // The row's "filter" entry builds the GPU filter shown on the image. The current
                // intensity is applied before rendering, so a new filter starts at the bar's
                // level. mFilterIntensity carries over between filters and is used when saving.
                gpFilter = (ObteTroGPUImageFilter) filterDetails.get(viewHolder.getAdapterPosition()).get("filter");
                gpuFilter = gpFilter.getGPUImageFilter(EditActivity.this);

                selectedFilterIndex = viewHolder.getAdapterPosition();
                filterApplied = true;

                imageView.setFilter(gpuFilter, false);
                gpFilter.setIntensity(mFilterIntensity / 100.0f);
                imageView.requestRender();

                //seek bar
                filterSeekBar.setVisibility(View.VISIBLE);
                // Replaced on each tap, so the bar always drives the most recently picked filter.
                filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        mFilterIntensity = progress;

                        gpFilter.setIntensity(progress / 100.0f);

                        imageView.requestRender();
                    }
                });
            }
        });

        filterBundleRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(filterBundleRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // itemSum counts the filters of the categories before the one tapped: with category
                // sizes 3, 5 and 4, tapping position 2 gives itemSum = 3 + 5 = 8, so the detail list
                // scrolls to position 8 and the scroller offset becomes 8 × 80 dp.
                int itemSum = 0;
                filterList = (List<ObteTroGPUImageFilter>) filterCategories.get(viewHolder.getAdapterPosition()).get("filterList");
                for (int i = 0; i < viewHolder.getAdapterPosition(); i++) {
                    itemSum += ((List) filterCategories.get(i).get("filterList")).size();
                }
                filterDetailRecyclerView.scrollToPosition(itemSum);
                // The tapped row is on screen, so its view is found and highlighted.
                filterBundleRecyclerView.getLayoutManager().findViewByPosition(viewHolder.getAdapterPosition()).setBackgroundColor(Color.parseColor("#fafafa"));
                filterDetailScroller.setCurrentPage(viewHolder.getAdapterPosition());
                filterDetailScroller.setScrollOffset(itemSum * ScreenUtils.dip2px(getApplicationContext(), 80.0f));

                // Unhighlights the previously tapped row when it is still laid out, then remembers
                // the new one.
                if (viewHolder.getAdapterPosition() != selectedFilterBundlePosition) {
                    filterSelectedView = filterBundleRecyclerView.getLayoutManager().findViewByPosition(selectedFilterBundlePosition);
                    if (filterSelectedView != null) {
                        filterSelectedView.setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }
                    selectedFilterBundlePosition = viewHolder.getAdapterPosition();
                }
            }
        });

        filterBundleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Keeps the filter category highlight correct while the row scrolls.
                updateFilterVisible();
                highlightFilterItems();
            }
        });
    }

    private void highlightFontItems() {
        // The loop runs to size inclusive because the category row holds one extra row, the font
        // manager entry at 0. Child index is position minus first visible, so with row 2 first
        // visible, selected row 4 is child 2. Rows outside the cached range are skipped.
        if (mSelectedFontBundle != 0) {
            if (mOnlineResource != null) {
                for (int i = 0; i <= mFontCategories.size(); i++) {
                    if (i == mSelectedFontBundle && fontFirstVisible <= mSelectedFontBundle && mSelectedFontBundle <= fontLastVisible) {
                        fontRecyclerView.getChildAt(mSelectedFontBundle - fontFirstVisible).setBackgroundColor(Color.parseColor("#fafafa"));
                    } else if (fontFirstVisible <= i && i <= fontLastVisible) {
                        fontRecyclerView.getChildAt(i - fontFirstVisible).setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }
                }
            } else {
                for (int i = 0; i <= mFontCategories.size(); i++) {
                    if (i == mSelectedFontBundle && fontFirstVisible <= mSelectedFontBundle && mSelectedFontBundle <= fontLastVisible) {
                        fontRecyclerView.getChildAt(mSelectedFontBundle - fontFirstVisible).setBackgroundColor(Color.parseColor("#fafafa"));
                    } else if (fontFirstVisible <= i && i <= fontLastVisible) {
                        fontRecyclerView.getChildAt(i - fontFirstVisible).setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }
                }
            }
        }
    }

    private void highlightFilterItems() {
        // Same position-to-child mapping as the font row, but zero-based with no extra entry, so
        // the loop stops before size.
        for (int i = 0; i < filterCategories.size(); i++) {
            if (i == mSelectedFilterCategory && filterFirstVisible <= mSelectedFilterCategory && mSelectedFilterCategory <= filterLastVisible) {
                filterBundleRecyclerView.getChildAt(mSelectedFilterCategory - filterFirstVisible).setBackgroundColor(Color.parseColor("#fafafa"));
            } else if (filterFirstVisible <= i && i <= filterLastVisible) {
                filterBundleRecyclerView.getChildAt(i - filterFirstVisible).setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
        }
    }

    private void highlightStickerItems() {
        // Same mapping as the filter row, using the sticker category's cached visible range.
        for (int i = 0; i < mStickerCategories.size(); i++) {
            if (i == mSelectedStickerCategory && stickerFirstVisible <= mSelectedStickerCategory && mSelectedStickerCategory <= stickerLastVisible) {
                mStickerCategoryRecyclerView.getChildAt(mSelectedStickerCategory - stickerFirstVisible).setBackgroundColor(Color.parseColor("#fafafa"));
            } else if (stickerFirstVisible <= i && i <= stickerLastVisible) {
                mStickerCategoryRecyclerView.getChildAt(i - stickerFirstVisible).setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes open panels first; otherwise it follows the back arrow's rule. The key is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupShowing)
                hidePanelsAndSave();
            else {
                if (stickerView.getCurrentItem() == null && !filterApplied) {
                    DownloadState.resetTextStyle();
                    finish();
                } else
                    showExitDialog();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void showSaveComplete() {
        // The success overlay hides itself after 1000 ms while ShareActivity opens with the save
        // timestamp as "currentTime".
        saveCompleteLayout.setVisibility(View.VISIBLE);
        saveSuccessLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveSuccessLayout.setVisibility(View.GONE);
                saveCompleteLayout.setVisibility(View.GONE);
            }
        }, 1000);
        Intent intent = new Intent(EditActivity.this, ShareActivity.class);
        intent.putExtra("currentTime", timestamp);
        startActivity(intent);
        overridePendingTransition(R.anim.footer_appear, R.anim.footer_disappear);
    }

    public void cancelUploads() {
        // Cancels each non-null pending call held in DownloadState. The list itself is not cleared
        // here.
        List<RequestCall> list = DownloadState.getPendingRequests();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) list.get(i).cancel();
        }
    }

    @Override
    protected void onPause() {
        // Both receivers are removed on pause. The ad receiver returns in onResume, and a missing
        // registration is tolerated.
        unregisterCloseDialogReceiver();
        try {
            if (adReceiver != null) {
                unregisterReceiver(adReceiver);
            }
        } catch (IllegalArgumentException x) {
            if (!x.getMessage().contains("Receiver not registered"))
                throw x;
        }
        wasPaused = true;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing helper sees every result before the default handling runs.
        billingHelper.handleActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Receives the list picks and save progress as message codes with the payload in obj. Cases
     * 107 and 108 bracket a save; 119, 120 and 121 move category highlights; 124 and 125 refresh
     * adapters.
     */
    class EditHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25:
                    // Records the text and routes the current item to the sticker panel through
                    // kind 25.
                    sCurrentStickerText = (String) msg.obj;
                    applyTextEdit((String) msg.obj, 25, false, false);
                    break;
                case 26:
                    // obj is an index into the selected sticker category's styles; the bitmap is
                    // loaded from its resource id or path. Any exception, such as an out-of-range
                    // index, drops the message without adding a sticker.
                    try {
                        if (msg.obj != null) {
                            mImageStickerIndex = (Integer) msg.obj;
                            isTextSticker = false;
                            skipNextUpdate = true;
                            stickerView.setToolPaintColor(Color.WHITE);
                            stickerView.addBitmapSticker(loadBitmap(EditActivity.this,
                                    mStickerCategories.get(mSelectedStickerCategory).getFontStyles().get(mImageStickerIndex).getResId(),
                                    mStickerCategories.get(mSelectedStickerCategory).getFontStyles().get(mImageStickerIndex).getPath()));
                            stickerView.setEditMode(true);
                            emojiColorStyleText.setAlpha(0.26f);
                            emojiColorIcon.setAlpha(0.26f);
                            lastStickerType = StickerItem.StickerType.STICKER_PNG;
                            stickerView.setIsEmoji(false);
                            lastSelectedItem = stickerView.getCurrentItem();
                            // Image stickers carry colour index -1, so no colour list entry is
                            // matched for them.
                            stickerView.getCurrentItem().setColorIndex(-1);
                            stickerView.getCurrentItem().setResourceIndex(mImageStickerIndex);
                            stickerView.getCurrentItem().setContentType("sticker");
                            stickerView.getCurrentItem().setCategory(mSelectedStickerCategory);
                            stickerView.setIsEmoji(false);
                            emojiColorStyleText.setAlpha(0.26f);
                            emojiColorIcon.setAlpha(0.26f);
                            // Attaches the listeners to the sticker just added, which is now the
                            // current item.
                            setupStickerCallbacks();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 28:
                    if (msg.obj != null) {
                        ((Integer) msg.obj).intValue();
                    }
                    break;
                case 29:
                    if (msg.obj != null) {
                        ((Integer) msg.obj).intValue();
                    }
                    break;
                case 30:
                    if (msg.obj != null) {
                        // obj is the emoji grid position, used as the index into emojiIds to load
                        // the resource bitmap.
                        mEmojiIndex = (Integer) msg.obj;
                        isTextSticker = false;
                        skipNextUpdate = true;
                        stickerView.setToolPaintColor(Color.WHITE);
                        stickerView.addBitmapSticker(loadBitmap(EditActivity.this, emojiIds.get(mEmojiIndex).intValue(), null));
                        lastStickerType = StickerItem.StickerType.STICKER_PNG;
                        stickerView.setIsEmoji(true);
                        stickerView.getCurrentItem().setContentType("emoji");
                        lastSelectedItem = stickerView.getCurrentItem();
                        stickerView.getCurrentItem().setColorIndex(-1);
                        stickerView.getCurrentItem().setResourceIndex(mEmojiIndex);
                        emojiColorStyleText.setAlpha(0.26f);
                        emojiColorIcon.setAlpha(0.26f);
                        setupStickerCallbacks();
                    }
                    break;
                case 100:
                    // Routes the current text item through kind 100 without forcing the dialog,
                    // then records its text.
                    applyTextEdit((String) msg.obj, 100, false, false);
                    sCurrentStickerText = (String) msg.obj;
                    break;
                case 103:
                    // obj is a font index within the current one-based bundle. The typeface is
                    // applied only to a text item, and skipNextUpdate is cleared either way. A bad
                    // index or a null font list is caught and ignored.
                    mFontIndex = (Integer) msg.obj;
                    try {
                        mSelectedFontType = mFontCategories.get(mSelectedFontBundle - 1).getFontTypes().get(mFontIndex);
                        if (mSelectedFontType != null && mSelectedFontType.getTypeface() != null
                                && stickerView.getCurrentItem() != null
                                && stickerView.getCurrentItem().getType() == StickerItem.StickerType.STICKER_TEXT) {
                            fontPositionChanged = false;
                            stickerView.getCurrentItem().setFontBundle(mSelectedFontBundle - 1);
                            stickerView.getCurrentItem().setFontIndex(mFontIndex);
                            stickerView.setTextFontFamily(mSelectedFontType.getTypeface());
                            stickerView.getCurrentItem().setContentType("font");
                            stickerView.getCurrentItem().setCategory(mSelectedFontBundle);
                        }
                        skipNextUpdate = false;
                    } catch (Exception e) {
                    }
                    break;
                case 104:
                    // Indices below the colour count set a solid text colour. Higher ones pick a
                    // gradient icon at index minus that count, so with 20 colours index 22 uses
                    // icon 2, decoded at 50 by 50. The tab highlight follows.
                    if (msg.obj != null && stickerView.getCurrentItem() != null) {
                        lastTextColorIndex = (Integer) msg.obj;
                        if (mTextColors != null && stickerView.getCurrentItem().getType() == StickerItem.StickerType.STICKER_TEXT) {
                            if (lastTextColorIndex < mTextColors.size()) {
                                stickerView.setTextColor(Color.parseColor(mTextColors.get(lastTextColorIndex)));
                                textColorText.setBackgroundColor(Color.parseColor("#6e6969"));
                                textGradientText.setBackgroundColor(0);
                                textColorText.setSelected(true);
                                textGradientText.setSelected(false);
                            } else {
                                stickerView.getCurrentItem().setBgBitmap(BitmapUtils.decodeResourceScaled(getApplicationContext().getResources(), ConfigLoader.getShaderIcons().get(lastTextColorIndex - mTextColors.size()).intValue(), 50, 50));
                                textGradientText.setBackgroundColor(Color.parseColor("#6e6969"));
                                textColorText.setBackgroundColor(0);
                                textColorText.setSelected(false);
                                textGradientText.setSelected(true);
                            }
                            stickerView.getCurrentItem().setTextColorIndex(lastTextColorIndex);
                            // Reapplies the stored text opacity, 0 to 100 scaled to 0 to 255,
                            // after the colour change.
                            stickerView.setAlpha((int) (mTextAlpha * 2.55));
                        }
                    }
                    break;
                case 105:
                    // Adds a font sticker from the selected category at the given index. With no
                    // path, its text comes from the string resource id. A bad index is caught and
                    // ignored.
                    if (msg.obj != null)
                        mTextStickerIndex = (Integer) msg.obj;
                    try {
                        List<StickerElement> stickers = mStickerCategories.get(mSelectedStickerCategory).getFontStyles();
                        selectedSticker = stickers.get(mTextStickerIndex);

                        isTextSticker = true;
                        skipNextUpdate = true;

                        emojiColorStyleText.setAlpha(1.0f);
                        emojiColorIcon.setAlpha(1.0f);

                        stickerView.setToolPaintColor(Color.WHITE);
                        if (selectedSticker.getPath() == null)
                            stickerView.addFontSticker(getText(selectedSticker.getResId()).toString(), Gravity.CENTER, selectedSticker.getTypeface());
                        else
                            stickerView.addFontSticker(selectedSticker.getPath(), Gravity.CENTER, selectedSticker.getTypeface());

                        stickerView.getCurrentItem().setContentType("sticker");
                        stickerView.getCurrentItem().setCategory(mSelectedStickerCategory);
                        mStickerColorScroller.resetOffset();
                        showStickerColorTab(true);
                        lastStickerType = StickerItem.StickerType.STICKER_TTF;
                        // A new font sticker starts with the first colour and the opacity
                        // currently set on the sticker bar.
                        stickerView.setStickerItemBgAtr(Color.parseColor(mStickerColors.get(0)), StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                        stickerView.setStickerItemBgAtr(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT, (int) (mStickerAlpha * 2.55));
                        stickerView.setIsEmoji(false);
                        stickerView.setEditMode(true);

                        lastSelectedItem = stickerView.getCurrentItem();
                        stickerView.getCurrentItem().setColorIndex(selectedSticker.getResId());
                        setupStickerCallbacks();
                    } catch (Exception e) {
                    }
                    break;
                case 106:
                    if (msg.obj != null && stickerView.getCurrentItem() != null) {
                        // Same split as case 104: low indices are solid colours, and the rest pick
                        // a gradient icon. The gradient bitmap is cleared before a solid colour is
                        // set, and the stored opacity is reapplied.
                        lastStickerColorIndex = (Integer) msg.obj;
                        if (stickerView.getCurrentItem().getBgAttribute() != null) {
                            if (lastStickerColorIndex < mStickerColors.size()) {
                                stickerView.getCurrentItem().clearBgBitmap();
                                stickerView.setStickerItemBgAtr(Color.parseColor(mStickerColors.get(lastStickerColorIndex)), StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                                emojiColorText.setBackgroundColor(Color.parseColor("#6e6969"));
                                emojiGradientText.setBackgroundColor(0);
                                emojiColorText.setSelected(true);
                                emojiGradientText.setSelected(false);
                            } else {
                                stickerView.getCurrentItem().setBgBitmap(BitmapUtils.decodeResourceScaled(getApplicationContext().getResources(), ConfigLoader.getShaderIcons().get(lastStickerColorIndex - mStickerColors.size()).intValue(), 50, 50));
                                emojiGradientText.setBackgroundColor(Color.parseColor("#6e6969"));
                                emojiColorText.setBackgroundColor(0);
                                emojiColorText.setSelected(false);
                                emojiGradientText.setSelected(true);
                            }
                            stickerView.getCurrentItem().setBgColorIndex(lastStickerColorIndex);
                            stickerView.setStickerItemBgAtr(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT, (int) (mStickerAlpha * 2.55));
                        }
                    }
                    break;
                case 107:
                    // Marks a save in progress, hides all panels and shows the progress dialog.
                    // The popup flag blocks the ripple buttons until case 108.
                    saving = true;
                    emojiRootLayout.setVisibility(View.GONE);
                    fontRootLayout.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.GONE);
                    filterRootLayout.setVisibility(View.GONE);
                    showProgressDialog(getString(R.string.pt_video_procress));
                    mPopupShowing = true;
                    break;
                case 108:
                    // Ends the save: dismisses the dialog, unblocks the buttons and the save
                    // guard, then shows the success overlay and the share screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    mPopupShowing = false;
                    saving = false;
                    showSaveComplete();
                    break;
                case 110:
                    applyTextEdit((String) msg.obj, 110, false, false);
                    break;
                case 113:
                    // The touch listener returns false, so touches on the emoji panel are never
                    // consumed by it.
                    emojiPopLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return false;
                        }
                    });
                    break;
                case 114:
                    toggleSoftKeyboard(0);
                    break;
                case 115:
                    // Replaces the text, shows the font panel and scrolls the font list to the
                    // item's font.
                    setStickerText(msg.obj.toString());
                    fontRootLayout.setVisibility(View.VISIBLE);
                    scrollToCurrentFont();
                    break;
                case 117:
                    fontRootLayout.setVisibility(View.VISIBLE);
                    break;
                case 119:
                    if (msg.obj != null) {
                        // obj is a zero-based sticker category, applied only when it is within
                        // range.
                        mSelectedStickerCategory = (Integer) msg.obj;
                        if (mSelectedStickerCategory < mStickerCategories.size()) {
                            mStickerCategoryRecyclerView.scrollToPosition(mSelectedStickerCategory);
                            highlightStickerItems();
                        }
                    }
                    break;
                case 120:
                    if (msg.obj != null && lastStickerItem != null) {
                        // obj is a one-based font bundle, applied only after an item has been
                        // recorded by rememberCurrentItem and when it is within range.
                        mSelectedFontBundle = (Integer) msg.obj;
                        if (mSelectedFontBundle <= mFontCategories.size()) {
                            mFontAdapter.notifyDataSetChanged();
                            fontRecyclerView.scrollToPosition(mSelectedFontBundle);
                            highlightFontItems();
                        }
                    }
                    break;
                case 121:
                    if (msg.obj != null) {
                        // obj is a filter category index, bounded here by the size of
                        // filterDetails.
                        mSelectedFilterCategory = (Integer) msg.obj;
                        if (mSelectedFilterCategory < filterDetails.size()) {
                            filterBundleRecyclerView.scrollToPosition(mSelectedFilterCategory);
                            highlightFilterItems();
                        }
                    }
                    break;
                case 122:
                    // An obj of 1 sets restoring and closes the panels, so the next onResume
                    // rereads the preference.
                    if (msg.obj != null && ((Integer) msg.obj).intValue() == 1) {
                        restoring = true;
                        hidePanelsAndSave();
                    }
                    break;
                case 123:
                    if (msg.obj != null) {
                        ((Boolean) msg.obj).booleanValue();
                    }
                    break;
                case 124:
                    mFontAdapter.notifyDataSetChanged();
                    break;
                case 125:
                    mStickerAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listens for the "EditAd" broadcast. It replaces nativeAd with a newly polled ad only when
     * the editAdDirectInstall preference is true and the intent reports no request error.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PreferenceUtils.loadBoolean(getApplicationContext(), "editAdDirectInstall", false)
                    && !intent.getBooleanExtra("requestError", false)) {
                nativeAd = mAdManager.pollEditAd();
            }
        }
    }
}
