/*
 * Checks that the crop preset strip drives a CropImageView through the adapter's listener and
 * keeps one preset icon selected at a time. PanelTestBase.showList puts the adapter in a laid-out
 * horizontal list. Clicking a row calls the listener, which records the position in chosen and
 * sets the crop view's ratio from the ratios row with that index.
 */
package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.text.overlay.R;
import com.thirdpatry.cropView.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PTCropAdapterTest extends PanelTestBase {
    /**
     * Positions in the order the listener receives them. The last assertion expects a repeated
     * click on the same row to add nothing.
     */
    private final List<Integer> chosen = new ArrayList<>();

    private View icon(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.crop_icon_iv);
    }

    @Test
    public void choosingAPresetSetsTheCropRatioAndSelectsOnlyThatIcon() {
        final CropImageView cropView = new CropImageView(activity);
        cropView.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // One row per label. Row 1 (Free) pairs with 0,0, and the listener turns the fixed ratio
        // off for that position only.
        final int[][] ratios = {{4, 3}, {0, 0}, {1, 1}, {4, 5}};
        PTCropAdapter adapter = new PTCropAdapter(activity, Arrays.asList("Original", "Free", "1:1", "4:5"),
                new int[]{R.drawable.crop_original, R.drawable.crop_free_selector, R.drawable.crop_1_1_selector, R.drawable.crop_4_5_selector});
        adapter.setListener(new PTCropAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                chosen.add(position);
                cropView.setFixedAspectRatio(position != 1);
                cropView.setAspectRatio(ratios[position][0], ratios[position][1]);
            }
        });
        RecyclerView list = showList(adapter, LinearLayoutManager.HORIZONTAL);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Here 4:5 is applied to a 400x300 bitmap. The height of 300 fits, so the width is 300 * 4
        // / 5 = 240, which the next two asserts expect.
        Bitmap cropped = cropView.getCroppedBitmap(true);
        assertEquals(240, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertTrue(icon(list, 3).isSelected());

        // Clicking row 1 twice: the test expects the listener to run once, so chosen ends as [3,
        // 1].
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs work posted to the main looper before the crop and the icon states are read.
        ShadowLooper.idleMainLooper();
        assertEquals(400, cropView.getCroppedBitmap(true).getWidth());
        assertFalse(icon(list, 3).isSelected());
        assertTrue(icon(list, 1).isSelected());
        assertEquals(Arrays.asList(3, 1), chosen);
    }
}
