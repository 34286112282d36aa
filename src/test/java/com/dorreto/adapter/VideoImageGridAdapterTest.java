package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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
    private final List<Object> events = new ArrayList<>();

    private static VideoInfo photo(String path, int count) {
        VideoInfo info = new VideoInfo();
        info.setPath(path);
        info.setCount(count);
        return info;
    }

    private static RecyclerView show(Activity activity, LinearLayout root, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        return list;
    }

    private static View cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void gridShowsCameraAdAndPickCountsAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        VideoInfo promotion = new VideoInfo();
        promotion.setiNativeAD(true);
        List<VideoInfo> picked = new ArrayList<>(Arrays.asList(photo("/p/a.jpg", 1), photo("/p/b.jpg", 2), photo("/p/c.jpg", 3)));
        VideoImageGridAdapter gridAdapter = new VideoImageGridAdapter(
                new ArrayList<>(Arrays.asList(null, promotion, photo("/p/a.jpg", 0), picked.get(1))), activity, true, null);
        gridAdapter.setOnImageClickListener(new VideoImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                events.add("tap " + position);
            }
        });
        RecyclerView grid = show(activity, root, gridAdapter, new GridLayoutManager(activity, 4));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, cell(grid, 0, R.id.video_page_camera_rl).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 1, R.id.album_ad).getVisibility());
        assertEquals(View.GONE, cell(grid, 2, R.id.video_count_mark).getVisibility());
        assertEquals("2", ((TextView) cell(grid, 3, R.id.video_count_mark)).getText().toString());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(Arrays.asList("tap 0", "tap 2"), events);
    }
}
