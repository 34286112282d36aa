/*
 * Robolectric tests of the photo picker screen. Before each test, external storage is marked
 * mounted and ScreenTestSupport serves two image paths, one in a Trip folder and one in a Camera
 * folder, and only then is the activity started. Each test clicks the grid, the album popup or the
 * camera button. It then reads the next started activity to check that the cropper opens with the
 * right source tag and path.
 */
package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorreto.config.AppPaths;
import com.text.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private final String trip = Environment.getExternalStorageDirectory() + "/Pictures/Trip/t.jpg";
    private final String camera = Environment.getExternalStorageDirectory() + "/DCIM/Camera/c.jpg";
    private AlbumActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScreenTestSupport.serveImages(trip, camera);
        activity = Robolectric.setupActivity(AlbumActivity.class);
        grid = (GridView) activity.findViewById(R.id.gridview);
    }

    private void assertCropOpens(String from, String path) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(from, next.getStringExtra("fromguideaction"));
        assertEquals(path, next.getStringExtra("path"));
    }

    @Test
    public void tappingAPhotoOpensTheCropperWithItsPathAndTheSlotZeroTileOpensNothing() {
        // The grid has three tiles: the slot-0 tile, then both photos newest first. Position 1 is
        // therefore the Camera photo.
        assertEquals("slot 0 plus the newest first", 3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.performItemClick(null, 1, 1);
        assertCropOpens("fromalbum", camera);
    }

    @Test
    public void switchingTheAlbumShowsOnlyThatFoldersPhotos() throws Exception {
        activity.findViewById(R.id.tv_main_image_mode_ll).performClick();
        // The popup is read from a private field by reflection. The assert requires idleUntil to
        // report that the popup came to show.
        final PopupWindow popup = ReflectionHelpers.getField(activity, "popupWindow");
        assertTrue(ScreenTestSupport.idleUntil(popup::isShowing));
        ListView albums = (ListView) popup.getContentView().findViewById(R.id.select_img_listView);
        assertEquals("latest, then Camera (newest) and Trip", 3, albums.getAdapter().getCount());

        // Position 2 is Trip, after the latest entry and Camera. Choosing it retitles the screen
        // and leaves the slot-0 tile plus Trip's single photo, so grid position 1 is the Trip
        // photo.
        albums.performItemClick(null, 2, 2);
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.tv_main_image_mode)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertCropOpens("fromalbum", trip);
    }

    @Test
    public void aTakenPhotoOpensTheCropper() {
        // The camera permission is granted before the click, and the test then expects a capture
        // intent as the next activity started for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_main_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture must target makephoto.jpg in the app's photo folder, as read from the row
        // ScreenTestSupport recorded as inserted into the media store.
        assertEquals(AppPaths.PHOTO_DIR + "makephoto.jpg",
                ScreenTestSupport.Images.inserted.getAsString(MediaStore.Images.Media.DATA));

        // RESULT_OK is replayed with no data intent. The cropper must then open tagged fromcamera
        // with no path extra.
        shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        assertCropOpens("fromcamera", null);
    }
}
