/*
 * Robolectric tests of the main grid. The first test checks that the five cells show their titles
 * in order and that tapping each cell starts its own screen. The second test checks that, without
 * storage permission, the Video picker requests permission first and opens only once the grant
 * result is passed back.
 */
package com.dorreto.activity;

import static obtetro.com.promotionlibrary.PromotionTestData.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.text.overlay.R;

import obtetro.com.promotionlibrary.activity.PromotionLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void gridShowsTheFourFeaturesAndTheAdCellAndEachCellOpensItsScreen() {
        // Storage is granted up front so the Photo and Video cells start their screens directly
        // instead of sending a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.main_gridview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.main_page_icon_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Photo", "Video", "Inspiration", "More Apps", "Hot App"), titles);

        // The order matches the titles above: cell i must start screens[i].
        Class<?>[] screens = {AlbumActivity.class, VideoActivity.class, InspirationActivity.class,
                PromotionLibraryActivity.class, DialogActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRipple((RippleView) grid.getChildAt(i));
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent started by that tap.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pickersAskForStorageFirstAndOpenOnceItIsGranted() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Cell 1 is Video; with no grant, Robolectric records the permission prompt as a started
        // activity with ACTION_REQUEST_PERMISSIONS.
        tapRipple((RippleView) ((GridView) activity.findViewById(R.id.main_gridview)).getChildAt(1));
        assertEquals("no picker yet", PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // Passing the recorded request code back with granted results, as the system would, must
        // make the activity go on and start VideoActivity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
