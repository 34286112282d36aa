/*
 * Tests the card pager that AdRendererFactory builds for ad type 0. It makes one page per
 * ContainerAsset and schedules each page's release on the main looper, with a delay that grows
 * with the page's position. destroyItem cancels a pending release and hands the view to the
 * renderer's recycler. The renderer here only records which assets were released.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    private final List<ContainerAsset> released = new ArrayList<>();

    /**
     * Records each released container, so the test can see which releases ran and by what time.
     */
    private final AssetViewRenderer renderer = new AssetViewRenderer() {
        @Override
        void release(ViewGroup view, ContainerAsset asset) {
            released.add(asset);
        }
    };

    private static ContainerAsset page() {
        return new ContainerAsset("card_scrollable", "", new AssetStyle(0, 0, 0, 0, 0, 0, 300, 250, "none", "straight", "", "", null), 0, null, 1);
    }

    @Test
    public void rendersAPagePerContainerAndReleasesItLaterTheFartherItIs() {
        List<ContainerAsset> pages = Arrays.asList(page(), page(), page());
        AssetGroup group = new AssetGroup(pages);
        ViewPagerAdapter adapter = (ViewPagerAdapter) AdRendererFactory.createRenderer(0, group, renderer);
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(3, adapter.getCount());
        // Position 3 is past the last of three pages, so no page is made.
        assertNull(adapter.instantiateItem(pager, 3));

        ViewGroup far = (ViewGroup) adapter.instantiateItem(pager, 2);
        ViewGroup near = (ViewGroup) adapter.instantiateItem(pager, 1);
        assertEquals(2, adapter.getItemPosition(far));
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(new FrameLayout(pager.getContext())));
        assertEquals(2, pager.getChildCount());
        assertTrue(adapter.isViewFromObject(far, far));

        // After 50 ms only page 1 has been released while page 2's release is still pending, so
        // the delay grows with the position.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(pages.get(1)), released);
        adapter.destroyItem(pager, 2, far); // cancels the release still due at 100 ms and recycles the view
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, released.size());
        // destroyItem also removed the far page from the pager, which leaves only the near one.
        assertEquals(1, pager.getChildCount());
        assertEquals(Arrays.asList(far), renderer.recycler.views);

        adapter.instantiateItem(pager, 0);
        // destroy drops the release that was scheduled for page 0, so none arrives even after 200
        // ms.
        adapter.destroy();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, released.size());
    }

    @Test
    public void factoryPicksTheRendererByAdType() {
        // Type 1 gives a NativeRecyclerViewAdapter, and type 2 gives null.
        AssetGroup group = new AssetGroup(new ArrayList<>());
        assertTrue(AdRendererFactory.createRenderer(1, group, renderer) instanceof NativeRecyclerViewAdapter);
        assertNull(AdRendererFactory.createRenderer(2, group, renderer));
    }
}
