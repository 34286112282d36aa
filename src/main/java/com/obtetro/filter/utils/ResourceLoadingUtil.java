/*
 * Opens files from the app's assets and hands each stream to a decoder: BitmapFactory for lookup
 * images, or GPFilterParser for package and filter JSON. Each method closes its stream in a
 * finally block and returns null when opening or decoding fails, only printing the error. Callers
 * therefore have to treat null as a missing or broken asset.
 */
package com.obtetro.filter.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.parser.GPFilterParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ResourceLoadingUtil {

    /**
     * 载入lookup图片
     */
    public static Bitmap getLookupBitmap(Context context, String assetsPath) {
        // BitmapFactory.decodeStream returns null for data it cannot decode without throwing, so
        // null covers both a missing file and a bad image.
        Bitmap inputBmp = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsPath);
            inputBmp = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // A failed close is printed and swallowed, so a bitmap already decoded is still
            // returned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return inputBmp;
    }

    /**
     * Paths are relative to the assets root, such as filter/abc/Package.json; parse errors are
     * caught inside the parser, so only a failure to open the asset reaches this catch.
     */
    public static IGPFilterPkg loadingFilterPkgConfig(AssetManager assetManager, String assetsPath){
        IGPFilterPkg pkg = null;
        InputStream in = null;
        try {
            in = assetManager.open(assetsPath);
            pkg = GPFilterParser.parseFilterPkg(in);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return pkg;
    }

    /**
     * Returns null for a missing file or bad JSON, but a file holding an empty array gives an
     * empty list, so callers check both cases.
     */
    public static List<IGPFilterConfig> loadingFilterConfig(AssetManager assetManager, String assetsPath){
        List<IGPFilterConfig> list = null;
        InputStream in = null;
        try {
            in = assetManager.open(assetsPath);
            list = GPFilterParser.parseFilter(in);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return list;
    }

}
