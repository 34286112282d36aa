/*
 * Reads image paths from the device's external media store and wraps each one as a VideoInfo with
 * only its path set. loadImages stores the context that queryImages needs, so it must be the entry
 * point. The result holds at most 100 entries, newest first, and leaves out paths inside the app's
 * own photo, cache and online folders.
 */
package com.dorreto.component;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorreto.config.AppPaths;
import com.dorreto.javabean.VideoInfo;

import java.util.ArrayList;

public class AlbumLoader {
    private Context context;
    private Cursor cursor;
    private ArrayList<VideoInfo> images;

    public ArrayList<VideoInfo> loadImages(Context context) {
        this.context = context;
        images = queryImages(100);
        return images;
    }

    /**
     * Walks the cursor from its last row backwards, so with the ascending DATE_MODIFIED sort the
     * most recently modified JPEG or PNG comes first.
     */
    private ArrayList<VideoInfo> queryImages(int limitCounter) {
        Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        ArrayList<VideoInfo> images = new ArrayList<>();
        try {
            cursor = cr.query(externalUri, new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpg", "image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED);

            if (cursor != null) {
                if (cursor.moveToLast()) {
                    // The limit is checked after each row, so filtered-out rows don't count toward
                    // it; with limitCounter 100 the loop stops as soon as the hundredth path is
                    // added.
                    do {
                        String data = cursor.getString(0);
                        if (data != null && !data.contains(AppPaths.PHOTO_DIR) && !data.contains(AppPaths.CACHE_DIR) && !data.contains(AppPaths.ONLINE_DIR)) {
                            VideoInfo image = new VideoInfo();
                            image.setPath(data);
                            images.add(image);
                        }
                    } while (images.size() < limitCounter && cursor.moveToPrevious());
                }

                cursor.close();
            }
        } catch (Exception ex) {
        }
        return images;
    }
}
