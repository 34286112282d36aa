/*
 * Runs app start-up, then acts as a process-wide store reached through getInstance. onCreate sets
 * Glide's tag id, records the static instance, initialises the CTService SDK, measures the screen,
 * starts loading filters and then loads ads. The instance is recorded before any SDK, filter or ad
 * code runs, so that code can already reach it. When the filter factory calls back, each valid
 * package becomes one group map plus one item map per filter, appended to the lists returned by
 * getFilterItems and getFilterGroups. Ad caches, album folders and promotions are plain shared
 * holders.
 */
package com.dorreto.component;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.cloudtech.ads.core.CTService;
import com.duapps.ad.base.DuAdNetwork;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.factory.ObteTroFilterFactory;
import com.text.overlay.R;
import com.dorreto.javabean.PtBannerAdBean;
import com.dorreto.manager.AdManager;
import com.dorreto.manager.NativeAdRequester;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Application subclass holding app-wide state: screen sizes, loaded filters, ad managers, the
 * bottom and edit ad caches and the album folder list and map.
 */
public class CustomApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs; getInstance returns it without creating one.
     */
    private static CustomApplication instance = null;
    private Handler handler;
    /**
     * Pixel sizes set once in onCreate; nothing here updates them afterwards.
     */
    private int screenMinSize, screenMaxSize;

    /**
     * Replaced by the factory's package list when filters load; empty until then.
     */
    private List<IGPFilterPkg> filterPkgs = new ArrayList<>();
    /**
     * One map per filter, with keys pkgName, pkgDescription, filterName, filterThumbnail and
     * filter.
     */
    private ArrayList<HashMap<String, Object>> filterItems = new ArrayList<>();
    /**
     * One map per valid package, with keys pkgName, pkgDescription, filterNames and filterList.
     */
    private ArrayList<HashMap<String, Object>> filterGroups = new ArrayList<>();

    private NativeAdRequester bottomAdRequester;
    private NativeAdRequester editAdRequester;
    private NativeAdRequester frameManager;
    private List<PtBannerAdBean.AdPromotionsBean> adPromotions;

    /**
     * Stacks, so the ad pushed last is popped first; nothing in this class pushes or pops them.
     */
    private Stack<Object> bottomAdCache = new Stack<>();
    private Stack<Object> editAdCache = new Stack<>();
    private Stack<Object> historyStack = new Stack<>();
    private Stack<Object> sessionStack = new Stack<>();

    /**
     * Returned by getAlbumDirs and getAlbumMap; this class only creates them empty.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private HashMap<String, AlbumInfo> itemMap = new HashMap<>();

    private String appTag;

    @Override
    public void onCreate() {
        super.onCreate();

        // Glide stores its request under a dedicated view tag id
        ViewTarget.setTagId(R.id.glide_tag);

        instance = this;
        CTService.init(this, "YOUR_CLOUDTECH_SLOT_ID");

        setAppTag("Robin");
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen at density 3.0 loses 360 px of height, leaving 1080 and
        // 1560, so min is 1080 and max is 1560. In landscape, 1920x1080 leaves 1920 and 720, so
        // min is 720 and max is 1920.
        screenMinSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels - dpToPx(this, 120));
        screenMaxSize = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels - dpToPx(this, 120));

        loadFilters();
        initManagers();
    }

    private void initManagers() {

        // DuAdNetwork is initialised with the asset text before any AdManager load starts.
        String json = readAssetText(this);
        DuAdNetwork.init(this, json);
        AdManager.getInstance().loadAdmobInterstitial(this);
        AdManager.getInstance().loadFbInterstitialOne(this);
        AdManager.getInstance().loadFbInterstitialTwo(this);

        AdManager.getInstance().loadFbNativeAd(this);
        AdManager.getInstance().loadCtNative(this);

        bottomAdRequester = NativeAdRequester.getInstance();
        bottomAdRequester.setBottomMode(true);
        bottomAdRequester.loadAd();

        editAdRequester = NativeAdRequester.getInstance();
        editAdRequester.setEditMode(true);
        editAdRequester.loadAd();
    }

    /**
     * <p>load filter packages<p/>
     */
    private void loadFilters() {
        ObteTroFilterFactory.getInstance().loadFilterPkgList(this, new ObteTroFilterFactory.OnFilterLoadListener() {
            @Override
            public void onFilterLoaded(List<IGPFilterPkg> pkgList) {

                // The factory's list is kept as the package list even when none of its packages
                // turn out valid.
                filterPkgs = pkgList;

                ArrayList<HashMap<String, Object>> tempArrayList = new ArrayList<>();

                for (int i = 0; i < pkgList.size(); ++i) {

                    HashMap<String, Object> hashMap = new HashMap<>();

                    // get package name and package description
                    String pkgName = filterPkgs.get(i).getPackageName();
                    String pkgDesc = filterPkgs.get(i).getPackageDescription();

                    // get filter names and filter list
                    List<String> filterNames = filterPkgs.get(i).getFilterNames();
                    List<?> filterList = filterPkgs.get(i).getFilterList();

                    // if package is not valid, dont read it
                    if (filterNames == null || filterNames.size() == 0 || filterList == null || filterList.size() == 0) {
                        continue;
                    }

                    // fetch filter information from package
                    for (int j = 0; j < filterNames.size(); ++j) {
                        HashMap<String, Object> item = new HashMap<>();
                        item.put("pkgName", pkgName);
                        item.put("pkgDescription", pkgDesc);
                        item.put("filterName", filterNames.get(j));
                        item.put("filterThumbnail", ObteTroFilterFactory.getInstance().getFilterThumbnailResId(getApplicationContext(), pkgName, filterNames.get(j)));
                        item.put("filter", filterList.get(j));
                        tempArrayList.add(item);
                    }

                    // write package to groups
                    hashMap.put("pkgName", pkgName);
                    hashMap.put("pkgDescription", pkgDesc);
                    hashMap.put("filterNames", filterNames);
                    hashMap.put("filterList", filterList);
                    filterGroups.add(hashMap);
                }

                // collect all filter items
                filterItems.addAll(tempArrayList);

                // set filter items and groups
                if (tempArrayList.size() > 0) {
                    setFilterItems(filterItems);
                    setFilterGroups(filterGroups);
                    tempArrayList.clear();
                    DownloadState.enableEditing();
                }
            }
        });
    }

    public void setAppTag(String tag) {
        appTag = tag;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * <p>smaller of display width and (screenHeight - 120dp)<p/>
     */
    public int getScreenMinSize() {
        return screenMinSize;
    }

    /**
     * <p>larger of display width and (screenHeight - 120dp)<p/>
     */
    public int getScreenMaxSize() {
        return screenMaxSize;
    }

    /**
     * <p>convert dp to pixel<p/>
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds the result. 120 dp at density 2.625 is 315.0, plus
        // 0.5 casts to 315; at density 1.5 it gives 180.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setFilterItems(ArrayList<HashMap<String, Object>> items) {
        this.filterItems = items;
    }

    public ArrayList<HashMap<String, Object>> getFilterItems() {
        return filterItems;
    }

    public void setFilterGroups(ArrayList<HashMap<String, Object>> items) {
        this.filterGroups = items;
    }

    public ArrayList<HashMap<String, Object>> getFilterGroups() {
        return filterGroups;
    }

    private String readAssetText(Context context) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(context.getAssets().open("dujson.txt"));

            byte[] temp = new byte[1024 * 4];
            int len;
            // read returns -1 at the end of the stream, which stops the loop; chunks are 4 KB.
            while ((len = inputStream.read(temp)) > 0) {
                baos.write(temp, 0, len);
            }
        } catch (IOException e) {
            // An open or read error is only logged, so the caller still gets a string holding
            // whatever was read before the error.
            Log.d("requestAd", "DU_IOException :" + e.getMessage());
        } finally {
            // Runs in finally, so the stream is closed after success or failure; a stream that
            // never opened is still null and is skipped.
            closeQuietly(inputStream);
        }

        // toString decodes the bytes with the platform default charset.
        return baos.toString();
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public Stack<Object> getBottomAdCache() {
        return bottomAdCache;
    }

    public Stack<Object> getEditAdCache() {
        return editAdCache;
    }

    public NativeAdRequester getBottomAdRequester() {
        return bottomAdRequester;
    }

    public NativeAdRequester getEditAdRequester() {
        return editAdRequester;
    }

    public NativeAdRequester getFrameManager() {
        return frameManager;
    }

    public ArrayList<String> getAlbumDirs() {
        return pathList;
    }

    public HashMap<String, AlbumInfo> getAlbumMap() {
        return itemMap;
    }

    public void setAdPromotions(List<PtBannerAdBean.AdPromotionsBean> adPromotions) {
        this.adPromotions = adPromotions;
    }

    public List<PtBannerAdBean.AdPromotionsBean> getAdPromotions() {
        return adPromotions;
    }
}
