/*
 * Checks AlbumLoader.loadImages against images served by ScreenTestSupport. The query must be
 * sorted by DATE_MODIFIED, files under AppPaths.PHOTO_DIR must be left out, and the rest come back
 * with new.png before old.jpg.
 */
package com.dorreto.component;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore;

import com.dorreto.activity.ScreenTestSupport;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {

    @Test
    public void listsTheNewestImagesFirstWithoutTheAppsOwnFiles() {
        // Three entries in serving order: an old image, a file the app saved under PHOTO_DIR, and
        // a new image.
        ScreenTestSupport.serveImages("/sdcard/DCIM/old.jpg", AppPaths.PHOTO_DIR + "saved.jpg", "/sdcard/DCIM/new.png");
        List<String> paths = new ArrayList<>();
        for (VideoInfo image : new AlbumLoader().loadImages(RuntimeEnvironment.getApplication())) {
            paths.add(image.getPath());
        }
        // The recorded sort order must equal the bare column name, with nothing appended.
        assertEquals(MediaStore.Images.Media.DATE_MODIFIED, ScreenTestSupport.Images.sortOrder);
        assertEquals(List.of("/sdcard/DCIM/new.png", "/sdcard/DCIM/old.jpg"), paths);
    }
}
