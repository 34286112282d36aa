/*
 * Checks VideoImageGridAdapter in a 4-column RecyclerView. With the camera flag true, a null item
 * at 0 shows the camera tile and a flagged promotion shows the ad tile. Photo cells show their
 * pick count only when it is above zero. Taps reach OnImageClickListener, whose calls are logged
 * in events. The second test binds one holder twice, to check that a photo holder rebound as an ad
 * tile reports no tap.
 */
package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorreto.javabean.VideoInfo;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoImageGridAdapterTest {
    /**
     * Listener calls logged as "tap <position>" strings. JUnit makes a new instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Builds a photo item. count is the pick count the cell shows in video_count_mark.
     */
    private static VideoInfo photo(String path, int count) {
        VideoInfo info = new VideoInfo();
        info.setPath(path);
        info.setCount(count);
        return info;
    }

    private static View cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void gridShowsTheCameraTileThePromotionAndEachPhotosPickCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoInfo promotion = new VideoInfo();
        promotion.setiNativeAD(true);
        VideoImageGridAdapter gridAdapter = new VideoImageGridAdapter(
                Arrays.asList(null, promotion, photo("/p/a.jpg", 0), photo("/p/b.jpg", 2)), activity, true, null);
        gridAdapter.setOnImageClickListener(new VideoImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                events.add("tap " + position);
            }
        });
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(gridAdapter);
        activity.setContentView(grid);
        // Lets the posted layout pass run, so that view holders exist for positions 0 to 3.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, cell(grid, 0, R.id.video_page_camera_rl).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 1, R.id.album_ad).getVisibility());
        // A count of 0 hides the mark, while a count of 2 shows the text "2".
        assertEquals(View.GONE, cell(grid, 2, R.id.video_count_mark).getVisibility());
        assertEquals("2", ((TextView) cell(grid, 3, R.id.video_count_mark)).getText().toString());
        // A tap on the camera tile reports position 0 to the listener.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList("tap 0"), events);
    }

    @Test
    public void aPhotoHolderReboundAsAnAdTileSelectsNothingWhenTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoInfo promotion = new VideoInfo();
        promotion.setiNativeAD(true);
        VideoImageGridAdapter gridAdapter = new VideoImageGridAdapter(Arrays.asList(photo("/p/a.jpg", 0), promotion), activity, true, null);
        gridAdapter.setOnImageClickListener(position -> events.add("tap " + position));
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        // The holder is created directly with view type 0 and bound twice without the list
        // choosing view types. It is bound first to the photo at 0, then to the promotion at 1, so
        // whatever the photo binding set on the view is still there when the ad is bound.
        VideoImageGridAdapter.ViewHolder holder = gridAdapter.onCreateViewHolder(grid, 0);
        gridAdapter.onBindViewHolder(holder, 0);
        gridAdapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        // After the rebinding, the tap is expected to record nothing.
        assertEquals(new ArrayList<>(), events);
    }
}
