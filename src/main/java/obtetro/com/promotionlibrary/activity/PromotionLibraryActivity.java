/*
 * Runs the promotion home screen, which shows a catalogue of app categories parsed from JSON,
 * taken from preferences when fresh or else downloaded with OkHttp. onCreate calls initView before
 * initOthers because the loading code touches the progress bar and the no-network tip. Network
 * callbacks run off the main thread, store results in shared fields (appItemList, newContent) and
 * post messages to mHandler, which is the only place views are changed. initData then splits the
 * categories into a "Featured" top carousel, a vertical list of the remaining categories and a
 * "Card" bottom carousel. The retry button restarts the download.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.adaptor.BottomCardAdapter;
import obtetro.com.promotionlibrary.adaptor.MyRecyclerViewAdapter;
import obtetro.com.promotionlibrary.adaptor.TopCardAdapter;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.api.PlatformEnum;
import obtetro.com.promotionlibrary.banner.CardScaleHelper;
import com.obtetro.billing.httputils.OkhttpClientManager;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;
import obtetro.com.promotionlibrary.utils.PromotionLibConstants;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.Call;
import okhttp3.Response;

public class PromotionLibraryActivity extends Activity implements View.OnClickListener {
    private RecyclerView mRecyclerViewBottom;
    private RecyclerView mRecyclerViewTop;
    private RecyclerView mRecyclerViewMain;
    private PromotionLibraryManager pLibManager;
    /**
     * Passed to TopCardAdapter; comes from the "color" intent extra and is null when the extra is
     * absent.
     */
    private String barColor;
    private LinearLayout netTip;
    private TextView retryBtn;
    /**
     * Platform value sent with the download request; falls back to the Android value of
     * PlatformEnum when the intent gives none.
     */
    private String platfrom;
    private MaterialProgressBar dataLoadingProgressBar;
    private boolean isDataLoading;
    /**
     * Catalogue JSON last saved in preferences; shown directly when fresh, and reparsed as a
     * fallback when a download fails or returns nothing usable.
     */
    private String content;
    /**
     * Current parsed catalogue; it is replaced only by a non-empty parse, so a failed or empty
     * parse keeps the previous list.
     */
    private List<AppStoreBean> appItemList;
    private List<AppStoreBean> appItemTempList;
    /**
     * Body of the latest download, written on the network thread before the done message is
     * posted.
     */
    private String newContent;
    private Handler mHandler;
    private String currentLocale;
    private boolean loadingFromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_main);

        barColor = getIntent().getStringExtra("color");
        initView();
        initOthers();
    }

    private void initOthers() {
        // Clears the stored color each time this screen starts.
        PromotionSPFUtils.getInstance(PromotionLibraryActivity.this).setColor(null);
        loadingFromSource = getIntent().getBooleanExtra("loadingenabled", true);
        platfrom = getIntent().getStringExtra("platform");
        if (platfrom == null)
            platfrom = PlatformEnum.Android.getValue();
        // The shared OkHttp client is set up here, before loadingData can issue a request.
        OkhttpClientManager.getInstance().initOkHttpClient();
        // The image loader singleton is configured here, before initData builds any adapter.
        initImageLoader();
        pLibManager = new PromotionLibraryManager();
        currentLocale = PromotionLibCommonUtils.getLocale();

        // The OkHttp callbacks run off the main thread, so they post to this handler and the views
        // are changed on the UI thread. It exists before the download starts, which can fail at
        // once.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case PromotionLibConstants.PRMOTION_DATA_LOAD_DONE: // update data
                        netTip.setVisibility(View.GONE);
                        initData(newContent);
                        break;
                    case PromotionLibConstants.PRMOTION_HIDE_LOADING_PROGRESS: // remove progress bar
                        if (dataLoadingProgressBar != null)
                            dataLoadingProgressBar.setVisibility(View.GONE);
                        break;
                    case 3: // show no-network tip
                        netTip.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };

        final Long oldUpdateTime = PromotionSPFUtils.getInstance(getApplication()).getSpfPromotionLastUpdateTime();
        final String oldLocal = PromotionSPFUtils.getInstance(getApplication()).getSpfPromotionLastLocale();

        content = PromotionSPFUtils.getInstance(getApplication()).getSpfPromotionContent();
        // The cache is used only when content exists, its timestamp is zero or less or at most 5 *
        // 60 * 1000 = 300000 ms old, and either no locale was saved or the saved one matches the
        // current one ignoring case. Saved 4 minutes ago (240000 ms) in the same locale, it is
        // shown; saved 6 minutes ago (360000 ms), or under another locale, a download starts.
        if (content != null && (oldUpdateTime <= 0 || (System.currentTimeMillis() - oldUpdateTime) <= 5 * 60 * 1000) && (oldLocal == null || oldLocal.equalsIgnoreCase(currentLocale))) {
            isDataLoading = false;
            if (dataLoadingProgressBar != null)
                dataLoadingProgressBar.setVisibility(View.GONE);
            // If parsing yields nothing, appItemList stays null and initData shows the no-network
            // tip instead of the lists.
            createIAppStoreItemList(content);
            initData(content);
        } else {
            loadingData();
        }
    }

    private void loadingData() {
        netTip.setVisibility(View.GONE);
        // Hides any earlier tip and shows the spinner; the callbacks hide the spinner again
        // through the handler in every outcome.
        isDataLoading = true;
        dataLoadingProgressBar.setVisibility(View.VISIBLE);
        pLibManager.doAppDataLoad(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isDataLoading = false;
                // Falls back to the cached JSON for appItemList; the views are only told to hide
                // the spinner and show the tip.
                createIAppStoreItemList(content);
                mHandler.sendEmptyMessage(PromotionLibConstants.PRMOTION_HIDE_LOADING_PROGRESS);
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isDataLoading = false;
                mHandler.sendEmptyMessage(PromotionLibConstants.PRMOTION_HIDE_LOADING_PROGRESS);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // The body is read here, once, on the network thread.
                    newContent = response.body().string();
                    List<AppStoreBean> newItemList = pLibManager.getPromotionApps(getApplication(), newContent);
                    // Only a non-empty parse is saved, together with the current locale and time,
                    // which restarts the five-minute freshness window checked in initOthers.
                    if (newItemList != null && newItemList.size() > 0) {
                        PromotionSPFUtils.getInstance(getApplication()).setSpfPromotionContent(newContent);
                        PromotionSPFUtils.getInstance(getApplication()).setSpfPromotionLastLocale(currentLocale);
                        PromotionSPFUtils.getInstance(getApplication()).setSpfPromotionLastUpdateTime(System.currentTimeMillis());
                        appItemList = newItemList;
                        mHandler.sendEmptyMessage(PromotionLibConstants.PRMOTION_DATA_LOAD_DONE);
                    } else {
                        // An empty parse or an unsuccessful response is handled like a failure:
                        // the cached data is reparsed and the tip is shown.
                        createIAppStoreItemList(content);
                        mHandler.sendEmptyMessage(3);
                    }
                } else {
                    createIAppStoreItemList(content);
                    mHandler.sendEmptyMessage(3);
                }
            }
        }, platfrom, currentLocale);
    }

    private void initMainRecyclerView(List<AppStoreBean> appItems) {
        LinearLayoutManager linearLayoutManagerMain = new LinearLayoutManager(this);
        linearLayoutManagerMain.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManagerMain.setSmoothScrollbarEnabled(true);
        linearLayoutManagerMain.setAutoMeasureEnabled(true);
        mRecyclerViewMain.setLayoutManager(linearLayoutManagerMain);
        mRecyclerViewMain.setHasFixedSize(true);
        mRecyclerViewMain.setNestedScrollingEnabled(false);
        // The filtered list is cleared and reused across calls rather than recreated, then handed
        // to a fresh adapter.
        if (appItemTempList == null)
            appItemTempList = new ArrayList<>();
        else
            appItemTempList.clear();
        if (appItems != null) {
            for (AppStoreBean tempItem : appItems) {
                // The two carousel categories are left out, so the vertical list shows every other
                // category in its original order.
                if (!tempItem.getCategoryName().equals("Featured") && !tempItem.getCategoryName().equals("Card"))
                    appItemTempList.add(tempItem);
            }
        }
        mRecyclerViewMain.setAdapter(new MyRecyclerViewAdapter(this, appItemTempList));
    }

    private void initTopBanners(List<AppStoreBean> appItems) {
        if (appItems != null) {
            // Each "Featured" category replaces the adapter and helper set up for the one before,
            // so with two such categories only the last is shown.
            for (AppStoreBean item : appItems) {
                if (item.getCategoryName().equals("Featured")) {
                    LinearLayoutManager layoutManagerTop = new LinearLayoutManager(getApplication(), LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerViewTop.setLayoutManager(layoutManagerTop);
                    mRecyclerViewTop.setAdapter(new TopCardAdapter(this, item.getApps(), item.getSubCategories(), barColor));
                    // The helper starts at the first card, is attached to the top list and is kept
                    // in mCardScaleHelper.
                    mCardScaleHelper = new CardScaleHelper();
                    mCardScaleHelper.setCurrentItemPos(0);
                    mCardScaleHelper.attachToRecyclerView(mRecyclerViewTop);
                }
            }
        }
    }

    private void initBottomBanner(List<AppStoreBean> appItems) {
        if (appItems != null) {
            for (AppStoreBean item : appItems) {
                // As with the top banner, the last "Card" category wins, and only its
                // subcategories go to the adapter.
                if (item.getCategoryName().equals("Card")) {
                    LinearLayoutManager layoutManagerBottom = new LinearLayoutManager(getApplication(), LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerViewBottom.setLayoutManager(layoutManagerBottom);
                    mRecyclerViewBottom.setAdapter(new BottomCardAdapter(item.getSubCategories(), this));
                    // This replaces the helper made for the top list in the mCardScaleHelper
                    // field.
                    mCardScaleHelper = new CardScaleHelper();
                    mCardScaleHelper.setCurrentItemPos(0);
                }
            }
        }
    }

    private void initView() {
        mRecyclerViewTop = (RecyclerView) findViewById(R.id.recyclerView_top);
        mRecyclerViewBottom = (RecyclerView) findViewById(R.id.recyclerView_bottom);
        dataLoadingProgressBar = (MaterialProgressBar) findViewById(R.id.promo_data_progressBar);
        mRecyclerViewMain = (RecyclerView) findViewById(R.id.recyclerView_main);
        netTip = (LinearLayout) findViewById(R.id.no_net_tip);
        retryBtn = (TextView) findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(this);
    }

    public void initImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplication());
        builder.threadPriority(3);// 设置线程的优先级
        // The memory cache limit here is 10 * 1024 = 10240 bytes.
        builder.memoryCacheSize(10 * 1024);
        // Keeps one decoded size per image URI in memory instead of one per requested size.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());//将保存的时候的URI名称用MD5 加密
        builder.diskCacheSize(40 * 1024 * 1024); // 40 MiB SD卡(本地)缓存的最大值
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);// 设置图片下载和显示的工作队列排序
        ImageLoaderConfiguration configuration = builder.build();
        ImageLoader.getInstance().init(configuration);
    }


    private void createIAppStoreItemList(String content) {
        // Null or empty text is ignored, and this local list is separate from the field of the
        // same name; appItemList changes only on a non-empty parse.
        if (content != null && !content.equalsIgnoreCase("")) {
            List<AppStoreBean> appItemTempList = pLibManager.getPromotionApps(getApplication(), content);
            if (appItemTempList != null && appItemTempList.size() > 0) {
                appItemList = appItemTempList;
            }
        }
    }

    public void initData(String content) {
        // Both the JSON text and a parsed list are needed; when either is missing, the tip is
        // shown in place of the three lists.
        if (content != null && appItemList != null) {
            initTopBanners(appItemList);
            initMainRecyclerView(appItemList);
            initBottomBanner(appItemList);
        } else {
            netTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the most recent card helper from either banner method; stays null until one of them
     * finds its category.
     */
    private CardScaleHelper mCardScaleHelper = null;

    @Override
    public void onClick(View v) {
        // Retry runs the whole download again, and loadingData hides the tip first.
        if (v == retryBtn) {
            loadingData();
        }
    }
}
