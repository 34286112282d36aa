package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.text.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private String path;
    private CropActivity activity;

    @Before
    public void setUp() throws Exception {
        path = ScreenTestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c.jpg"), 400, 300, 0xCC3333);
        Intent start = new Intent().putExtra("fromguideaction", "fromalbum").putExtra("path", path);
        activity = Robolectric.buildActivity(CropActivity.class, start).setup().get();
    }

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
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        Rect crop = done().getParcelableExtra("cropRect");
        assertTrue(crop.width() > 0);
        assertEquals("1:1", crop.width(), crop.height());
    }

    @Test
    public void theOriginalPresetSendsTheWholePhoto() {
        assertFalse(done().hasExtra("cropRect"));
    }
}
