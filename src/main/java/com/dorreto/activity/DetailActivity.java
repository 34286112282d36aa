/*
 * Shows the detail page of one paid font or sticker bundle and sells it through the billing
 * library. onCreate builds the paid bundle lists from the cached online JSON and binds the views.
 * It then copies the lists for the suggestion row, starts billing, and fills the header, preview
 * grid and suggestion row for the bundle named by the "from" and "bundleName" extras. Tapping the
 * price starts a non-consumable purchase, and its result comes back as messages to
 * PurchaseHandler, which updates the price label and stores purchase flags in preferences.
 * purchaseEnabled and billingReady are the state shared between the click path and the handler.
 */
package com.dorreto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.billing.ObteTroBillinglibFactory;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.type.ProductType;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;
import com.text.overlay.R;
import com.dorreto.adapter.FontGridAdapter;
import com.dorreto.adapter.ShopFontRecyclerViewAdapter;
import com.dorreto.adapter.ShopStickerRecyclerViewAdapter;
import com.dorreto.adapter.StickerGridAdapter;
import com.dorreto.component.DownloadState;
import com.dorreto.component.MyGridView;
import com.dorreto.component.OnRecyclerViewItemClickListener;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.IAPBundleBean;
import com.dorreto.javabean.OnlineResourceBean;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.ConfigLoader;
import com.dorreto.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * bindBundleDetail treats "font" as a font bundle and every other value as a sticker bundle.
     */
    private String fromSource;
    /**
     * Display name used to find the bundle in the paid lists by exact, case-sensitive match.
     */
    private String bundleName;

    /**
     * SKU of the bundle being bought; PurchaseHandler uses it as the preference key when a
     * purchase succeeds or is reported as already owned.
     */
    private String purchasingSku = null;

    private ImageView backButton;
    private ImageView bundleIcon;
    private TextView packageName;
    private TextView bundleSize;
    private TextView bundlePrice;
    private TextView bundleTextIcon;
    private MyGridView showGridView;
    private RecyclerView guessRecyclerView;
    private TextView guessYouLikeTitle;

    /**
     * Receives billing results on the Looper current when it was built, which is the main thread
     * because initBilling runs from onCreate. It holds the activity weakly, so a pending message
     * doesn't keep a finished activity alive, and messages that arrive after the activity is
     * collected are dropped.
     */
    private static class PurchaseHandler extends Handler {
        private final WeakReference<DetailActivity> activityRef;

        public PurchaseHandler(DetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DetailActivity activity = activityRef.get();
            if (activity != null) {
                // Any message, including codes not listed below, re-enables the price button that
                // onClick disabled before starting a purchase.
                activity.purchaseEnabled = true;
                switch (msg.what) {
                    case 2:
                        // Code 2 is the only path that sets billingReady; until it arrives onClick
                        // refuses purchases with a toast.
                        activity.billingReady = true;
                        break;
                    case 4:
                        // Codes 4 and 11 both mark the bundle bought: the label changes, a global
                        // purchased flag is set, and the SKU itself is stored as true so
                        // bindBundleDetail shows it as bought next time; 11 also shows a toast.
                        activity.bundlePrice.setText(activity.getText(R.string.pt_shop_already_buy));
                        PreferenceUtils.saveBoolean(activity.getApplicationContext(), "user_already_purchased", true);
                        PreferenceUtils.saveBoolean(activity.getApplicationContext(), activity.purchasingSku, true);
                        break;
                    case 5:
                        Toast.makeText(activity, activity.getResources().getString(R.string.buy_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 11:
                        activity.bundlePrice.setText(activity.getText(R.string.pt_shop_already_buy));
                        PreferenceUtils.saveBoolean(activity.getApplicationContext(), "user_already_purchased", true);
                        PreferenceUtils.saveBoolean(activity.getApplicationContext(), activity.purchasingSku, true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.buy_already), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    private IBillinglibManager billingManager;
    /**
     * False until PurchaseHandler receives code 2.
     */
    private boolean billingReady;
    /**
     * Blocks a second purchase while one is pending; onClick clears it and any handler message
     * sets it again.
     */
    private boolean purchaseEnabled = true;

    // 所有有价格的字体包
    private List<IAPBundleBean> paidFontBundles = new ArrayList<>();
    // 所有有价格的贴纸包
    private List<IAPBundleBean> paidStickerBundles = new ArrayList<>();
    // 所有字体包（用于右边的 RecyclerView 使用）
    private List<IAPBundleBean> fontBundleList = new ArrayList<>();
    // 所有贴纸包（用于右边的 RecyclerView 使用）
    private List<IAPBundleBean> stickerBundleList = new ArrayList<>();

    private ShopFontRecyclerViewAdapter fontAdapter;
    private ShopStickerRecyclerViewAdapter stickerAdapter;
    private IAPBundleBean selectedFontBundle;
    private IAPBundleBean selectedStickerBundle;
    private AnalyticsHelper analytics;
    private int screenWidth;
    private int screenHeight;
    /**
     * Static, so the parsed online resource is shared by every instance in the process and the
     * JSON is parsed again only while this is still null.
     */
    private static OnlineResourceBean onlineResource;
    /**
     * Shared by both search methods and never reset, so a search that finds nothing returns the
     * previous search's result, or 0 before any match.
     */
    private int foundIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        fromSource = getIntent().getStringExtra("from");
        bundleName = getIntent().getStringExtra("bundleName");

        screenWidth = DownloadState.getScreenWidth();
        screenHeight = DownloadState.getScreenHeight();

        // Order matters: the online lists must exist before loadBundles reads them, views must be
        // bound before bindBundleDetail fills them, and the recycler view must be found before
        // setupTouchListener attaches to it.
        loadOnlineBundles();
        bindViews();
        loadBundles();
        initBilling();
        bindBundleDetail();

        setupTouchListener();
    }

    /**
     * Takes the paid lists from ConfigLoader, which loadOnlineBundles fed when online data
     * existed, and copies them into the suggestion lists. Both copies start in the same order, so
     * an index from the find methods is valid in either list until the setup methods remove the
     * shown bundle.
     */
    private void loadBundles() {
        analytics = new AnalyticsHelper(getApplicationContext());

        paidFontBundles = ConfigLoader.getPaidFontBundles();
        paidStickerBundles = ConfigLoader.getPaidStickerBundles();

        fontBundleList.addAll(paidFontBundles);
        stickerBundleList.addAll(paidStickerBundles);
    }

    public void loadOnlineBundles() {
        // The path joins the online directory, the device locale's country code and the
        // online_json string, so each country reads its own file.
        File imgSaveTempDir = new File(AppPaths.ONLINE_DIR
                + getResources().getConfiguration().locale.getCountry()
                + getString(R.string.online_json));

        if (onlineResource == null && imgSaveTempDir.exists()) {
            String readString = ConfigLoader.readOnlineJson(this);
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON properties are ignored so extra fields in the file don't fail the
            // parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            try {
                onlineResource = mapper.readValue(readString, OnlineResourceBean.class);
            } catch (IOException e) {
                // On a parse failure the trace is printed and onlineResource stays null, so the
                // lists below end up cleared and nothing is saved.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        paidFontBundles.clear();
        paidStickerBundles.clear();

        if (onlineResource != null) {
            for (int j = 0; j < onlineResource.getFontBundles().size(); j++){
                // Bundles whose price string equals "$0.00" are skipped and any other price, e.g.
                // "$1.99", is kept, so only paid bundles are listed.
                if (!(onlineResource.getFontBundles().get(j).getMediaStoreItemPrice()).equals("$0.00")){
                    IAPBundleBean keyValuePairBean = new IAPBundleBean();
                    keyValuePairBean.setBundlePrice(onlineResource.getFontBundles().get(j).getMediaStoreItemPrice());
                    // Font thumbnails go into itemThumbnailList, which the font branch of
                    // bindBundleDetail and setShowAdapter reads.
                    keyValuePairBean.setItemThumbnailList(onlineResource.getFontBundles().get(j).getMediaStoreItemThumbnailList());
                    keyValuePairBean.setMbundleName(onlineResource.getFontBundles().get(j).getMediaStoreItemName());
                    keyValuePairBean.setBundleIcon(onlineResource.getFontBundles().get(j).getMediaStoreItemPkgThumbnailIcon());
                    keyValuePairBean.setBundleSku(onlineResource.getFontBundles().get(j).getMediaStoreItemBundleId());
                    paidFontBundles.add(keyValuePairBean);
                }
            }

            for (int j = 0; j < onlineResource.getStickerBundles().size(); j++){
                if (!(onlineResource.getStickerBundles().get(j).getMediaStoreItemPrice()).equals("$0.00")){
                    IAPBundleBean keyValuePairBean = new IAPBundleBean();
                    keyValuePairBean.setBundlePrice(onlineResource.getStickerBundles().get(j).getMediaStoreItemPrice());
                    // Sticker thumbnails go into their own list, read by the sticker branch.
                    keyValuePairBean.setStickerItemThumbnailList(onlineResource.getStickerBundles().get(j).getMediaStoreItemThumbnailList());
                    keyValuePairBean.setMbundleName(onlineResource.getStickerBundles().get(j).getMediaStoreItemName());
                    keyValuePairBean.setBundleIcon(onlineResource.getStickerBundles().get(j).getMediaStoreItemPkgThumbnailIcon());
                    keyValuePairBean.setBundleSku(onlineResource.getStickerBundles().get(j).getMediaStoreItemBundleId());
                    paidStickerBundles.add(keyValuePairBean);
                }
            }
            // Saved only when online data exists, so a failed load leaves ConfigLoader's earlier
            // lists in place.
            ConfigLoader.savePaidFontBundles(paidFontBundles);
            ConfigLoader.savePaidStickerBundles(paidStickerBundles);
        }
    }

    /**
     * 根据跳转来源显示元素。
     */
    private void bindBundleDetail() {
        // The selected bundle is read from fontBundleList here, before setupFontList removes it
        // from that list.
        if (fromSource.equals("font")) {
            selectedFontBundle = fontBundleList.get(findFontBundleIndex(bundleName));

            bundleTextIcon.setVisibility(View.GONE);
            bundleIcon.setVisibility(View.VISIBLE);
            packageName.setText(selectedFontBundle.getMbundleName());
            // Shows the thumbnail count followed by the bundle name, e.g. 12 thumbnails in "Retro"
            // gives "12 Retro".
            bundleSize.setText(selectedFontBundle.getItemThumbnailList().size() + " " + selectedFontBundle.getMbundleName());

            // 加载包图标
            Glide.with(this).load(selectedFontBundle.getBundleIcon()).dontAnimate().into(bundleIcon);

            // The price shows only when neither this SKU's flag nor the full-support flag is set
            // in preferences; otherwise the already-bought text replaces it.
            if (!PreferenceUtils.loadBoolean(this, selectedFontBundle.getBundleSku(), false)
                    && !PreferenceUtils.loadBoolean(this, "pt_full_support", false)) {
                bundlePrice.setText(selectedFontBundle.getBundlePrice());
            } else {
                bundlePrice.setText(getText(R.string.pt_shop_already_buy));
            }

            // Grid and suggestion row are set up only after the selection is read, since the setup
            // call removes the selected bundle from the list.
            setShowAdapter(false);
            setupFontList();
        } else {
            selectedStickerBundle = stickerBundleList.get(findStickerBundleIndex(bundleName));

            bundleTextIcon.setVisibility(View.GONE);
            bundleIcon.setVisibility(View.VISIBLE);
            packageName.setText(selectedStickerBundle.getMbundleName());
            bundleSize.setText(selectedStickerBundle.getStickerItemThumbnailList().size() + " " + selectedStickerBundle.getMbundleName());

            // 加载包图标
            Glide.with(this).load(selectedStickerBundle.getBundleIcon()).dontAnimate().into(bundleIcon);

            if (!PreferenceUtils.loadBoolean(this, selectedStickerBundle.getBundleSku(), false)
                    && !PreferenceUtils.loadBoolean(this, "pt_full_support", false)) {
                bundlePrice.setText(selectedStickerBundle.getBundlePrice());
            } else {
                bundlePrice.setText(getText(R.string.pt_shop_already_buy));
            }

            setShowAdapter(true);
            setupStickerList();
        }
    }

    /**
     * Fills the horizontal suggestion row with the other paid sticker bundles. The shown one is
     * removed by its index, and the title is hidden when nothing is left, e.g. when there is only
     * a single paid sticker bundle.
     */
    private void setupStickerList() {
        LinearLayoutManager detailLayoutManager = new LinearLayoutManager(this);
        detailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        guessRecyclerView.setLayoutManager(detailLayoutManager);

        stickerBundleList.remove(findStickerBundleIndex(bundleName));

        if (stickerBundleList.size() == 0) {
            guessYouLikeTitle.setVisibility(View.GONE);
        }

        stickerAdapter = new ShopStickerRecyclerViewAdapter(this, stickerBundleList, analytics);
        guessRecyclerView.setAdapter(stickerAdapter);
    }

    /**
     * 设置字体包的 RecyclerView。
     */
    private void setupFontList() {
        LinearLayoutManager detailLayoutManager = new LinearLayoutManager(this);
        detailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        guessRecyclerView.setLayoutManager(detailLayoutManager);

        fontBundleList.remove(findFontBundleIndex(bundleName));

        fontAdapter = new ShopFontRecyclerViewAdapter(this, fontBundleList, analytics);
        guessRecyclerView.setAdapter(fontAdapter);
    }

    /**
     * Fills the preview grid with the selected bundle's thumbnails through the sticker or font
     * adapter; the matching selected bundle must already be set.
     */
    private void setShowAdapter(boolean isSticker) {
        if (isSticker) {
            showGridView.setAdapter(new StickerGridAdapter(this, selectedStickerBundle.getStickerItemThumbnailList(), false));
        } else {
            showGridView.setAdapter(new FontGridAdapter(this, selectedFontBundle.getItemThumbnailList()));
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.detail_back);
        bundleIcon = (ImageView) findViewById(R.id.detail_bundle_icon);
        packageName = (TextView) findViewById(R.id.font_package_name);
        bundleSize = (TextView) findViewById(R.id.detail_bundle_size);
        bundlePrice = (TextView) findViewById(R.id.detail_bundle_price);
        showGridView = (MyGridView) findViewById(R.id.detail_bundle_show_gridview);

        guessRecyclerView = (RecyclerView) findViewById(R.id.detail_guess_recyclerview);

        bundleTextIcon = (TextView) findViewById(R.id.detail_bundle_text_icon);
        guessYouLikeTitle = (TextView) findViewById(R.id.detail_guess_you_like);

        backButton.setOnClickListener(this);
        // The price label also works as the buy button; onClick tells it apart from the back
        // button by identity.
        bundlePrice.setOnClickListener(this);
    }

    /**
     * Creates the billing manager for the Google provider and starts it with a new
     * PurchaseHandler, so every later billing result reaches this activity through that handler.
     */
    private void initBilling() {
        String purchaseKey = "";
        String publicKey = "YOUR_BASE64_PUBLIC_KEY";

        billingManager = ObteTroBillinglibFactory.getBillinglibManager(this, IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE);
        billingManager.initBillinglib(new PurchaseHandler(this), ObteTroBillinglibUtils.createBillingEntry(purchaseKey, publicKey, null, true), null, false);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
            // The exit animation is set right after finish so it applies to this closing.
            overridePendingTransition(R.anim.footer_disappear, R.anim.footer_two_disappear);
        } else if (v == bundlePrice) {
            // Checks run in order: billing must be ready, then the full-support flag blocks
            // buying, and only then is a single bundle bought.
            if (!billingReady) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.buy_init_failed), Toast.LENGTH_SHORT).show();
            } else if (PreferenceUtils.loadBoolean(this, "pt_full_support", false)) {
                Toast.makeText(this, getResources().getString(R.string.buy_already), Toast.LENGTH_SHORT).show();
            } else {
                // Blocks repeat taps until PurchaseHandler receives a message; if the name matches
                // no paid bundle, it stays false until some later message arrives.
                if (purchaseEnabled) {
                    purchaseEnabled = false;
                    // Font bundles are searched first, and the first name match starts the
                    // purchase and returns. The price loses its "$" and is parsed, e.g. "$1.99"
                    // becomes 1.99, and it is sent in USD as a non-consumable product.
                    for (int i = 0; i < paidFontBundles.size(); i++) {
                        if (bundleName.equals(paidFontBundles.get(i).getMbundleName())) {
                            purchasingSku = paidFontBundles.get(i).getBundleSku();
                            billingManager.purchaseItem(ObteTroBillinglibUtils.createPaymentOrderEntry("",
                                    bundleName, purchasingSku, "USD", Double.parseDouble(paidFontBundles.get(i).getBundlePrice().replace("$", "")), ProductType.NONCONSUMABLE));
                            return;
                        }
                    }

                    for (int i = 0; i < paidStickerBundles.size(); i++) {
                        if (bundleName.equals(paidStickerBundles.get(i).getMbundleName())) {
                            // Only sticker purchases log this analytics event.
                            analytics.logEventWithParam("pt_shop_purchase_single_clicked", "pkg_selected", bundleName);
                            purchasingSku = paidStickerBundles.get(i).getBundleSku();
                            billingManager.purchaseItem(ObteTroBillinglibUtils.createPaymentOrderEntry("",
                                    bundleName, purchasingSku, "USD", Double.parseDouble(paidStickerBundles.get(i).getBundlePrice().replace("$", "")), ProductType.NONCONSUMABLE));
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing manager before the activity itself is torn down.
        billingManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so the billing manager can finish the purchase flows it
        // started.
        billingManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with a different exit animation from the back button, and the event
        // still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.footer_disappear, R.anim.top_disappear);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupTouchListener() {
        // The item handler is empty, so taps on suggestion items trigger no action here.
        guessRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(guessRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
        });
    }

    /**
     * Linear search for the first bundle whose name equals fontName exactly, with the result also
     * stored in foundIndex. With no match it returns foundIndex unchanged.
     */
    public int findFontBundleIndex(String fontName) {
        for (int i = 0; i < paidFontBundles.size(); i++) {
            if (paidFontBundles.get(i).getMbundleName().equals(fontName)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Same search over the paid sticker bundles, sharing foundIndex with the font search.
     */
    public int findStickerBundleIndex(String stickerName) {
        for (int i = 0; i < paidStickerBundles.size(); i++) {
            if (paidStickerBundles.get(i).getMbundleName().equals(stickerName)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }
}
