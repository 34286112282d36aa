/*
 * Drives the crop screen opened from the album on a generated 400 by 300 JPEG, then taps its
 * preset list and its complete button and checks the intent it starts for the editor. setUp writes
 * the photo and builds the activity before each test. done() is the shared ending: it taps
 * complete and asserts that the next started activity is EditActivity carrying the same path. Two
 * tests rebuild the activity themselves, one with a narrower photo to check the view height and
 * one with no extras at all.
 */
package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.text.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Written by setUp and reassigned by the wide-photo test, so done() compares against whichever
     * photo was opened last.
     */
    private String path;
    private CropActivity activity;

    @Before
    public void setUp() throws Exception {
        path = ScreenTestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c.jpg"), 400, 300, 0xCC3333);
        // The "fromguideaction" value "fromalbum" plus the file path are the extras that make the
        // screen load a photo; the last test leaves both out.
        Intent start = new Intent().putExtra("fromguideaction", "fromalbum").putExtra("path", path);
        activity = Robolectric.buildActivity(CropActivity.class, start).setup().get();
    }

    /**
     * Returns the started intent so callers can inspect its crop extra. It must come after any
     * preset taps, because getNextStartedActivity consumes the intent it returns.
     */
    private Intent done() {
        activity.findViewById(R.id.pt_crop_complete_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("path"));
        return next;
    }

    @Test
    public void aRatioPresetSendsTheEditorACropOfThatRatio() {
        RecyclerView presets = (RecyclerView) activity.findViewById(R.id.pt_crop_type_rl);
        // Adapter position 2 is the preset this test treats as 1:1. Only squareness and a positive
        // width are checked, not the crop's position.
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        Rect crop = done().getParcelableExtra("cropRect");
        assertTrue(crop.width() > 0);
        assertEquals("1:1", crop.width(), crop.height());
    }

    @Test
    public void theOriginalPresetSendsTheWholePhoto() {
        // With no preset tapped, the default leaves cropRect out entirely rather than sending a
        // rectangle covering the whole photo.
        assertFalse(done().hasExtra("cropRect"));
    }

    /** The loader's rounded scale makes a 303 px wide photo a pixel wider than the 320 px screen. */
    @Test
    public void aPhotoWiderThanTheScreenGetsAViewAsHighAsItsScaledHeight() throws Exception {
        // Replaces the setUp photo and activity with a 303 by 200 photo, so done() is not used
        // here.
        path = ScreenTestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/w.jpg"), 303, 200, 0xCC3333);
        activity = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("fromguideaction", "fromalbum").putExtra("path", path)).setup().get();
        ImageView crop = (ImageView) activity.findViewById(R.id.crop_image);
        Bitmap shown = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(shown.getWidth() > screen);
        // The expected height scales the shown bitmap to screen width with integer division. For
        // example, a 321 by 212 bitmap on a 320 px screen gives 212 * 320 / 321 = 67840 / 321,
        // truncated to 211.
        assertEquals(shown.getHeight() * screen / shown.getWidth(), crop.getLayoutParams().height);
    }

    @Test
    public void withNoPhotoToLoadTheOriginalPresetCanBeChosenAgain() {
        // Built with no intent extras, so no photo is loaded; the test taps preset 1 and then
        // preset 0 to check that going back to position 0 still drops the crop extra.
        activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        RecyclerView presets = (RecyclerView) activity.findViewById(R.id.pt_crop_type_rl);
        presets.findViewHolderForAdapterPosition(1).itemView.performClick();
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.pt_crop_complete_tv).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("cropRect"));
    }
}
