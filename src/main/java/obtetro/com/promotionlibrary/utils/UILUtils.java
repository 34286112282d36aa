/*
 * Builds one shared Universal Image Loader options object on the first call and returns the same
 * instance on every later call. It caches on disk but not in memory, applies EXIF orientation and
 * draws bitmaps plainly.
 */
package obtetro.com.promotionlibrary.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class UILUtils {

    private static DisplayImageOptions mediaOptionsForMedia;

    public static DisplayImageOptions initDisplayImageOptions(){
        if(null == mediaOptionsForMedia){
            mediaOptionsForMedia = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }

        return mediaOptionsForMedia;
    }

}
