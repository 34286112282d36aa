/*
 * Drives the two colour strips on a CustomRecyclerView in the PanelTestBase activity and checks
 * the index each reports through the application handler: ColorRecyclerController under 104 and
 * ColorRecyclerScroller under 106. Indices cover the colours first and then the extra colour
 * names, so one cycle has colours plus extras entries, and index colours is the first gradient.
 * Taps, scrolls by whole item widths and a release just left of the start are checked. The last
 * case shows the strip is endless: the item before index 0 is cycle - 1, the last gradient.
 */
package com.dorreto.manager;

import static obtetro.com.promotionlibrary.PromotionTestData.tapChild;
import static org.junit.Assert.assertEquals;


import com.dorreto.adapter.PanelTestBase;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.utils.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The endless colour strips report the chosen index: the colours first, then the gradients. */
@RunWith(RobolectricTestRunner.class)
public class ColorStripTest extends PanelTestBase {

    /**
     * Number of plain colours, which is also the index of the first gradient.
     */
    private final int colours = ConfigLoader.getColorNames().size();
    /**
     * Length of one cycle of the endless strip: the plain colours plus the extra ones.
     */
    private final int cycle = colours + ConfigLoader.getExtraColorNames().size();

    private CustomRecyclerView strip() {
        // Each call builds a new strip and makes it the activity content, so it replaces any
        // earlier strip.
        CustomRecyclerView strip = new CustomRecyclerView(activity);
        activity.setContentView(strip);
        return strip;
    }

    /** Taps a laid-out cell showing the given index of the cycle. */
    private void tap(CustomRecyclerView strip, int index) {
        layout(strip);
        // The cycle length goes with the index, because the strip repeats its items every cycle
        // entries.
        tapChild(strip, index, cycle);
    }

    @Test
    public void textColourStripSendsTheTappedIndex() {
        CustomRecyclerView strip = strip();
        ColorRecyclerController controller = new ColorRecyclerController();
        controller.setRecyclerView(strip);
        controller.setup(activity, CustomApplication.getInstance().getHandler());
        tap(strip, 2);
        assertEquals(2, last(104).obj);
        tap(strip, colours);
        assertEquals("the first gradient follows the colours", colours, last(104).obj);
    }

    @Test
    public void stickerBackgroundStripSendsTheIndexItIsScrolledTo() {
        CustomRecyclerView strip = strip();
        ColorRecyclerScroller scroller = new ColorRecyclerScroller();
        scroller.setRecyclerView(strip);
        scroller.setup(activity, CustomApplication.getInstance().getHandler());
        layout(strip);
        // A scroll of exactly three item widths from the start makes index 3 the reported one.
        // Scrolling colours - 3 more widths then lands on index colours.
        strip.scrollBy(3 * strip.getItemWith(), 0);
        assertEquals(3, last(106).obj);
        strip.scrollBy((colours - 3) * strip.getItemWith(), 0);
        assertEquals(colours, last(106).obj);
    }

    /** Moves the strip three quarters of an item left of the start and lets it settle. */
    private void dragLeftOfTheStart(CustomRecyclerView strip) {
        layout(strip);
        // Three quarters of an item is past the half-way point. When the strip settles, the
        // nearest item is therefore the one left of index 0, not index 0 itself.
        strip.scrollBy(-strip.getItemWith() * 3 / 4, 0);
        // A one-pixel smooth scroll starts a settle. Two seconds of looper time let that scroll
        // and any snap after it finish before the check.
        strip.smoothScrollBy(-1, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void bothStripsLetGoLeftOfTheStartSnapToTheNearestItem() {
        CustomRecyclerView strip = strip();
        ColorRecyclerScroller scroller = new ColorRecyclerScroller();
        scroller.setRecyclerView(strip);
        scroller.setup(activity, CustomApplication.getInstance().getHandler());
        dragLeftOfTheStart(strip);
        assertEquals("the item left of the start, the last gradient", cycle - 1, last(106).obj);

        // A new strip for the controller, so the position the scroller left behind does not carry
        // over.
        strip = strip();
        ColorRecyclerController controller = new ColorRecyclerController();
        controller.setRecyclerView(strip);
        controller.setup(activity, CustomApplication.getInstance().getHandler());
        dragLeftOfTheStart(strip);
        assertEquals(cycle - 1, last(104).obj);
    }
}
