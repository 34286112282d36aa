/*
 * Configures the global ImageLoader with a 10 MB disk cache on the first request and returns it on
 * every call.
 */
package com.dorreto.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {
	
	private static boolean isInitImageLoader = false;
	private static boolean imageLoaderEnabled = true;

	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCacheSize(10 * 1024 * 1024)
				.build();
		ImageLoader.getInstance().init(config);
	}

	
	public static ImageLoader getImageLoader(Context context) {
		// The outer check skips the lock once setup is done, and the inner one stops a thread that
		// waited on the lock from setting up again; with imageLoaderEnabled false, the loader is
		// returned unconfigured.
		if(imageLoaderEnabled && !isInitImageLoader){
			synchronized (ImageLoaderHelper.class) {
				if(imageLoaderEnabled && !isInitImageLoader){
					initImageLoader(context);
					isInitImageLoader = true;
				}
			}
		}
		return ImageLoader.getInstance();
	}
	
}
