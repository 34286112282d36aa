/*
 * Checks what the application sets up at start: the screen's min and max sizes from the display
 * less 120 dp of height, the filter groups and items loaded on a worker thread, and the editing
 * flag in DownloadState.
 */
package com.dorreto.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.dorreto.activity.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    @Test
    public void startSetsScreenSizesLoadsFiltersAndEnablesEditing() throws InterruptedException {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        assertTrue(app == CustomApplication.getInstance());
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // For example, at 1080x1920 px and density 3, 120 dp is 360 px. The height becomes 1560,
        // so the min size is 1080 and the max size is 1560.
        int height = metrics.heightPixels - CustomApplication.dpToPx(app, 120);
        assertEquals(Math.min(metrics.widthPixels, height), app.getScreenMinSize());
        assertEquals(Math.max(metrics.widthPixels, height), app.getScreenMaxSize());

        // The filter packages load on a worker thread.
        ScreenTestSupport.idleUntil(() -> DownloadState.isEditingEnabled() && !app.getFilterItems().isEmpty());
        assertTrue(DownloadState.isEditingEnabled());
        assertFalse(app.getFilterGroups().isEmpty());
        HashMap<String, Object> item = app.getFilterItems().get(0);
        // Each filter item carries its group's package name. The first item is expected to belong
        // to the first group.
        assertEquals(app.getFilterGroups().get(0).get("pkgName"), item.get("pkgName"));
        assertTrue(item.get("filter") != null);
    }
}
