/*
 * Checks how VideoAlbumAdapter fills grid cells. An item flagged with setiNativeAD and without a
 * NativeAd shows the ad area with a promotion title in place of the photo. A plain item shows the
 * photo area, and a reused convertView switches between the two. The second test checks that
 * tapping an ad cell's icon is forwarded to the description view of that same cell, even after
 * another cell was bound later.
 */
package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorreto.javabean.VideoInfo;
import com.facebook.ads.NativeAd;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumAdapterTest {

    @Test
    public void slotZeroWithoutAnAdShowsThePromotionAndThePhotosFollow() {
        Context context = RuntimeEnvironment.getApplication();
        VideoInfo promotion = new VideoInfo();
        promotion.setiNativeAD(true);
        VideoInfo photo = new VideoInfo();
        photo.setPath("/sdcard/DCIM/new.png");
        GridView grid = new GridView(context);
        VideoAlbumAdapter adapter = new VideoAlbumAdapter(Arrays.asList(promotion, photo), context, grid, false, null);

        // Slot 0 is the flagged item with no NativeAd, so the test expects the promotion in the ad
        // area and the photo area hidden.
        View tile = adapter.getView(0, null, grid);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.album_ad).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.album_item).getVisibility());
        // The promotion's title text that the test expects in the ad title view.
        assertEquals("Star Coloring", ((TextView) tile.findViewById(R.id.album_ad_title)).getText().toString());
        // The ad tile is passed back as convertView, so the same view is rebound as a photo. The
        // test expects both visibilities to flip.
        View cell = adapter.getView(1, tile, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.album_item).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.album_ad).getVisibility());
    }

    @Test
    public void tappingAnAdIconClicksItsOwnCellAfterAnotherCellWasBound() {
        Context context = RuntimeEnvironment.getApplication();
        VideoInfo ad = new VideoInfo();
        ad.setNativeAd(new NativeAd(context, "album"));
        VideoInfo photo = new VideoInfo();
        photo.setPath("/sdcard/DCIM/new.png");
        GridView grid = new GridView(context);
        VideoAlbumAdapter adapter = new VideoAlbumAdapter(Arrays.asList(ad, photo), context, grid, false, null);
        View adCell = adapter.getView(0, null, grid);
        // The photo cell is bound after the ad cell. The icon click must still reach the ad cell's
        // own description view, not one from the cell bound last.
        View photoCell = adapter.getView(1, null, grid);
        List<View> clicked = new ArrayList<>();
        // Both cells' description views record clicks, so a click forwarded to the wrong cell
        // would show up in clicked.
        adCell.findViewById(R.id.album_ad_desc).setOnClickListener(clicked::add);
        photoCell.findViewById(R.id.album_ad_desc).setOnClickListener(clicked::add);
        adCell.findViewById(R.id.album_ad_icon).performClick();
        // The test expects exactly one click, on the ad cell's description view.
        assertEquals(Arrays.asList(adCell.findViewById(R.id.album_ad_desc)), clicked);
    }
}
