/*
 * Loads the filter packages bundled in the app's assets and builds a GPU image filter for each
 * filter they name. loadFilterPkgList reads the package names from ObteTroFilterConfig and parses
 * each package's Package.json on the caller's thread. LoadFilterTask then parses each filter's
 * filter.json on an AsyncTask background thread and attaches the built filters to their package.
 * It then stores the finished list in the instance and hands it to the listener. Every filter is
 * built with the static beauty level and intensity as they stand when the task runs.
 */
package com.obtetro.filter.factory;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.config.ObteTroFilterConfig;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.obtetro.filter.utils.CommonUtil;
import com.obtetro.filter.utils.ResourceLoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class ObteTroFilterFactory {

    /**
     * Static and shared by every filter built afterwards, so any getInstance overload that takes a
     * level changes it for all later loads.
     */
    private static int mBeautyLevel = 2;
    private static float  mIntensity = 1.0f;

    /**
     * Created on the first getInstance call and returned by every call after it.
     */
    private static ObteTroFilterFactory factory;
    /**
     * Taken from the first Context passed to loadFilterPkgList and reused by the background task,
     * so filters can only be built after that call.
     */
    private static AssetManager assetManager;
    /**
     * Volatile so that a list published by the background thread is visible to calls made on other
     * threads.
     */
    private volatile List<IGPFilterPkg> filterPkgList;

    public static ObteTroFilterFactory getInstance() {
        if (factory == null) {
            factory = new ObteTroFilterFactory();
        }
        return factory;
    }

    /**
     * Only updates the static setting; filters already cached keep the values they were built
     * with.
     */
    public static ObteTroFilterFactory getInstance(int beautyLevel) {
        mBeautyLevel = beautyLevel;
        return getInstance();
    }

    public static ObteTroFilterFactory getInstance(float intensity) {
        mIntensity = intensity;
        return getInstance();
    }

    public static ObteTroFilterFactory getInstance(int beautyLevel, float intensity) {
        mBeautyLevel = beautyLevel;
        mIntensity = intensity;
        return getInstance();
    }

    public void loadFilterPkgList(Context context, OnFilterLoadListener listener) {
        // A cached non-empty list is handed to the listener at once on the caller's thread, while
        // an empty one triggers a full reload.
        if (filterPkgList != null && filterPkgList.size() > 0) {
            listener.onFilterLoaded(filterPkgList);
            return;
        }
        // Kept for later calls only once the background work has set every filter list, so a
        // second call made meanwhile loads on its own.
        List<IGPFilterPkg> filterPkgList = new ArrayList<IGPFilterPkg>();
        if (assetManager == null) {
            assetManager = context.getAssets();
        }
        String[] pkgs = ObteTroFilterConfig.loadFilterPkgNames();
        for (String pkg : pkgs) {
            // For example, a package named abc is read from filter/abc/Package.json; a missing or
            // unparsable file yields null, which is still added and later skipped by the task.
            IGPFilterPkg filterPkg = ResourceLoadingUtil.loadingFilterPkgConfig(assetManager, "filter/" + pkg + "/Package.json");
            filterPkgList.add(filterPkg);
        }

        LoadFilterTask task = new LoadFilterTask(listener, filterPkgList);
        // AsyncTask.execute runs doInBackground off the calling thread and returns immediately.
        task.execute();
    }

    /**
     * For example, package Film with name Kodak's Gold becomes the drawable name film_kodaks_gold;
     * a null or empty argument returns -1 without a lookup.
     */
    public int getFilterThumbnailResId(Context context, String packageName, String name) {
        int resId = -1;
        if (packageName != null && !packageName.equalsIgnoreCase("") && name != null && !name.equalsIgnoreCase("")) {
            String prefix = packageName.toLowerCase() + "_";
            String fileName = prefix + name.replace("'", "").replace(" ", "_").toLowerCase();
            resId = CommonUtil.getResourceID(context, "drawable", fileName);
        }
        return resId;
    }

    /**
     * Each name maps to filter/<package>/<name>/filter.json; a name whose config is missing,
     * unparsable or empty is dropped, so the result can be shorter than filterNames.
     */
    private List<ObteTroGPUImageFilter> createObteTroGPUImageFilterByFilterNames( String packageName, List<String> filterNames) {
        List<ObteTroGPUImageFilter> filterList = new ArrayList<ObteTroGPUImageFilter>();
        for (String name : filterNames) {
            List<IGPFilterConfig> list = ResourceLoadingUtil.loadingFilterConfig(assetManager, "filter/" + packageName + "/" + name + "/filter.json");
            if (list != null && list.size() > 0) {
                ObteTroGPUImageFilter filter = new ObteTroGPUImageFilter(name, list, "filter/" + packageName + "/" + name + "/", mBeautyLevel, mIntensity);
                if (filter != null) {
                    filterList.add(filter);
                }
            }
        }
        return filterList;
    }

    /**
     * AsyncTask: 背景逻辑，将滤镜信息读出来
     */
    class LoadFilterTask extends AsyncTask<Void, Void, Void> {

        /**
         * The same list built in loadFilterPkgList; each non-null package in it is changed in
         * place by setFilterList.
         */
        private List<IGPFilterPkg>   filterPkgList;
        private final OnFilterLoadListener mListener;

        public LoadFilterTask(OnFilterLoadListener listener, List<IGPFilterPkg> list) {
            this.mListener = listener;
            this.filterPkgList = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (IGPFilterPkg pkg : filterPkgList) {
                    if (pkg != null) {
                        List<ObteTroGPUImageFilter> assetFilters = createObteTroGPUImageFilterByFilterNames(pkg.getPackageName(), pkg.getFilterNames());
                        pkg.setFilterList(assetFilters);
                    }
                }
                // Assigned only after every package has its filters, so no caller sees a partly
                // filled list.
                ObteTroFilterFactory.this.filterPkgList = filterPkgList;
                // Runs on the background thread, so a listener that updates views must post that
                // work to the main thread.
                mListener.onFilterLoaded(filterPkgList);
            } catch (Exception e) {
                // An exception here skips the remaining packages, leaves the field unset and never
                // calls the listener.
                ThrowableExtension.printStackTrace(e);
            }
            return null;
        }
    }

    /**
     * The list it receives can contain null entries for packages whose Package.json failed to
     * load.
     */
    public interface OnFilterLoadListener {
        void onFilterLoaded(List<IGPFilterPkg> filterPkgList);
    }
}
