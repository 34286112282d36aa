/*
 * Binds each tracker to its own 60-cell strip from showList and scrolls it by a fixed offset.
 * last() then reads the latest page sent on what 120 (fonts), 119 (stickers) or 121 (filters). The
 * font and sticker trackers are bound with 1000, and the filter pager is also given the category
 * list that limits its pages.
 */
package com.dorreto.component;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorreto.adapter.PanelTestBase;

import obtetro.com.promotionlibrary.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The font, sticker and filter page trackers report the page a scroll ends on to the app handler. */
@RunWith(RobolectricTestRunner.class)
public class PageTrackerTest extends PanelTestBase {

    /** A long horizontal strip of plain cells, standing for a panel's pages. */
    private RecyclerView strip() {
        return showList(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(activity);
                // Cells of 400x100 make the strip 24000 px long, far longer than the largest total
                // scroll.
                cell.setLayoutParams(new RecyclerView.LayoutParams(400, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 60;
            }
        }, LinearLayoutManager.HORIZONTAL);
    }

    private static void scroll(RecyclerView list, int dx) {
        // Settles pending work before each scroll, so the messages read afterwards come from this
        // scroll.
        ShadowLooper.idleMainLooper();
        list.scrollBy(dx, 0);
    }

    @Test
    public void trackersSendThePageTheyScrollTo() {
        RecyclerView fonts = strip();
        ThumbnailSnapController fontPages = new ThumbnailSnapController();
        fontPages.bind(fonts, 1000);
        // With the same 2100 px scroll, the font tracker is expected to send 3 and the sticker
        // tracker 2. That is page index 2 sent one-based for fonts and as is for stickers.
        scroll(fonts, 2100);
        assertEquals("font pages are sent one-based", 3, last(120).obj);

        RecyclerView stickers = strip();
        ThumbnailSnapTracker stickerPages = new ThumbnailSnapTracker();
        stickerPages.bind(stickers, 1000);
        scroll(stickers, 2100);
        assertEquals(2, last(119).obj);

        RecyclerView filters = strip();
        ScrollPager filterPages = new ScrollPager();
        ArrayList<HashMap<String, Object>> categories = new ArrayList<>(Arrays.asList(
                new HashMap<String, Object>(), new HashMap<String, Object>(), new HashMap<String, Object>()));
        filterPages.bind(filters, 1000, categories);
        int page = ScreenUtils.dip2px(activity, 80) * 10;
        // At density 1 a page is 800 px, so scrolling 1610 px lands just past the start of page 2.
        scroll(filters, 2 * page + 10);
        assertEquals("a filter page is ten 80 dp cells", 2, last(121).obj);
        // One more page would reach index 3, but with three categories the expected page stays 2.
        scroll(filters, page);
        assertEquals("no page past the last category", 2, last(121).obj);
    }
}
