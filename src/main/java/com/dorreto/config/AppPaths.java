/*
 * Fixed external-storage locations, each built once when the class loads by appending a folder to
 * the storage root; the directory constants end in a slash so that callers can append file names
 * directly, as with PHOTO_DIR plus makephoto.jpg.
 */
package com.dorreto.config;

import android.os.Environment;

public class AppPaths {
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/TextOverlay/Photo/";

    public static final String PLIST_DIR = Environment.getExternalStorageDirectory() + "/TextOverlay/Plist/";

    public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/TextOverlay/DorreToCache/";

    public static final String NOMEDIA_FILE = Environment
            .getExternalStorageDirectory() + "/TextOverlay/DorreToCache/.nomedia";

    public static final String ONLINE_DIR = Environment.getExternalStorageDirectory() + "/DorreToOnline/";

    public static final String TEST_IMAGE_FILE = Environment.getExternalStorageDirectory() + "/Pictures/test/nn.jpg";
}
