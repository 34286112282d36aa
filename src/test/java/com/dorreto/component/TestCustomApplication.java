package com.dorreto.component;

import com.bumptech.glide.request.target.ViewTarget;
import com.dorreto.activity.DetailActivity;
import com.dorreto.config.AppPaths;
import com.obtetro.billing.provider.google.IabHelper;
import com.obtetro.filter.factory.ObteTroFilterFactory;

import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Robolectric's test application for CustomApplication (found by its "Test" prefix). Robolectric
 * starts the application anew for every test in one JVM, so the statics onCreate relies on are
 * cleared first, as a fresh process would have them: Glide's tag id, the filter factory with its
 * cached packages and AssetManager, the editing flag, the detail screen's online resource, the
 * promotion preferences and the store stand-in's owned SKUs; external storage is where AppPaths, built once per JVM, put its folders,
 * and holds no downloads yet. The device's AVC encoder stand-in is registered for the run.
 */
public class TestCustomApplication extends CustomApplication {
    @Override
    public void onCreate() {
        // Two levels above PHOTO_DIR is the storage root that the paths already fixed in this JVM
        // sit under.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppPaths.PHOTO_DIR).getParentFile().getParentFile().toPath());
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(ObteTroFilterFactory.class, "factory", null);
        ReflectionHelpers.setStaticField(ObteTroFilterFactory.class, "assetManager", null);
        ReflectionHelpers.setStaticField(DownloadState.class, "editingEnabled", false);
        ReflectionHelpers.setStaticField(DetailActivity.class, "onlineResource", null);
        ReflectionHelpers.setStaticField(PromotionSPFUtils.class, "_instance", null);
        IabHelper.setOwnedSkusForTest();
        // Downloads from an earlier test would otherwise show up as bundles.
        deleteAll(new File(AppPaths.ONLINE_DIR));
        ShadowAvcEncoder.register(this);
        // Runs last, so the app starts on the cleared statics and the registered encoder.
        super.onCreate();
    }

    /**
     * Deletes depth first, because a directory only deletes once it is empty.
     */
    private static void deleteAll(File file) {
        // Null for a plain file or a missing path; then only the delete below runs, and its result
        // is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
