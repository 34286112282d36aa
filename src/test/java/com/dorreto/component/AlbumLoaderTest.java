package com.dorreto.component;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorreto.config.AppPaths;
import com.dorreto.javabean.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {

    /** MediaStore images as the device keeps them: DATA paths in the asked order, oldest first. */
    public static class Images extends ContentProvider {
        static String sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Images.sortOrder = sortOrder;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : new String[]{"/sdcard/DCIM/old.jpg", AppPaths.PHOTO_DIR + "saved.jpg", "/sdcard/DCIM/new.png"}) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsTheNewestImagesFirstWithoutTheAppsOwnFiles() {
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        List<String> paths = new ArrayList<>();
        for (VideoInfo image : new AlbumLoader().loadImages(RuntimeEnvironment.getApplication())) {
            paths.add(image.getPath());
        }
        assertEquals(MediaStore.Images.Media.DATE_MODIFIED, Images.sortOrder);
        assertEquals(List.of("/sdcard/DCIM/new.png", "/sdcard/DCIM/old.jpg"), paths);
    }
}
