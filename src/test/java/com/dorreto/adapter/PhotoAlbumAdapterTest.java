/*
 * Checks that PhotoAlbumAdapter puts the latest-images entry first, then one row per folder in the
 * order of dirs. Each title is built from the album's name and its count in parentheses.
 */
package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorreto.component.AlbumInfo;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumAdapterTest {

    @Test
    public void listsLatestThenEachFolderWithItsCount() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<AlbumInfo> latest = new ArrayList<>();
        latest.add(new AlbumInfo("Latest images", 5, "/sdcard/DCIM/Camera/c.jpg"));
        ArrayList<String> dirs = new ArrayList<>(Arrays.asList("/sdcard/DCIM/Camera", "/sdcard/Pictures"));
        HashMap<String, AlbumInfo> albums = new HashMap<>();
        albums.put(dirs.get(0), new AlbumInfo(dirs.get(0), 3, "/sdcard/DCIM/Camera/c.jpg"));
        albums.put(dirs.get(1), new AlbumInfo(dirs.get(1), 2, "/sdcard/Pictures/p.png"));
        // The test expects three rows: latest, then each entry of dirs looked up in albums. A
        // folder's title uses the last path segment, so "/sdcard/DCIM/Camera" with count 3 becomes
        // "Camera(3)". The latest entry keeps its full name.
        PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(context, latest, dirs, albums);
        FrameLayout parent = new FrameLayout(context);

        assertEquals(3, adapter.getCount());
        String[] titles = {"Latest images(5)", "Camera(3)", "Pictures(2)"};
        for (int i = 0; i < titles.length; i++) {
            // With a null convertView each call inflates a fresh row. The parent only supplies
            // layout params.
            TextView title = adapter.getView(i, null, parent).findViewById(R.id.select_img_gridView_path);
            assertEquals(titles[i], title.getText().toString());
        }
    }
}
