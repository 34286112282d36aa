/*
 * Exercises the native ad asset model. It checks how the style classes normalise colours, spans
 * and line counts, and how a ContainerAsset bounds getChild and iteration by childCount rather
 * than by its array length. It also checks how NativeViewAnimator turns the start and end geometry
 * of a style into animators timed by its AssetAction.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAssetsTest {

    @Test
    public void stylesFallBackToDefaultColoursAndCtaKeepsOneSpan() {
        // An empty primary colour falls back to opaque black, a given secondary comes back
        // lower-cased, and the fill mode reads "fill".
        AssetStyle style = new AssetStyle(0, 0, 0, 0, 0, 0, 0, 0, "none", "straight", "", "#AABBCCDD", null);
        assertEquals("#ff000000", style.getPrimaryColor());
        assertEquals("#aabbccdd", style.getSecondaryColor());
        assertEquals("fill", style.getFillMode());

        // With three spans and empty colours, the CTA style keeps a single span and falls back to
        // black text and a transparent secondary; its maxLines ends up at Integer.MAX_VALUE.
        CtaAsset.CtaAssetStyle cta = new CtaAsset.CtaAssetStyle(0, 0, 0, 0, 0, 0, 0, 0, "none", "straight",
                "#FF0000FF", "", 2, "", new TextSpan[] {new TextSpan(), new TextSpan(), new TextSpan()}, null);
        assertEquals("#ff000000", cta.textColor);
        assertEquals("#00000000", cta.getSecondaryColor());
        assertEquals(1, cta.spans.length);
        assertEquals(Integer.MAX_VALUE, cta.maxLines);
        // A non-empty colour here passes through as the text colour, and an empty span array stays
        // empty.
        CtaAsset.CtaAssetStyle plain = new CtaAsset.CtaAssetStyle(0, 0, 0, 0, 0, 0, 0, 0, "none", "straight",
                "#ff0000ff", "#ffffffff", 1, "#ff112233", new TextSpan[0], null);
        assertEquals("#ff112233", plain.textColor);
        assertEquals(0, plain.spans.length);
    }

    @Test
    public void containerBoundsChildrenByItsCount() {
        ContainerAsset root = new ContainerAsset("ROOT", "", new AssetStyle(), 0, null, 2);
        IconAsset icon = new IconAsset("icon", "", new AssetStyle(), "file:/icon.png");
        // The array has room for two children but childCount says one, so getChild(1) returns null
        // and the iterator stops after the icon.
        root.children = new NativeAsset[] {icon, null};
        root.childCount = 1;
        assertTrue(root.isRoot());
        assertFalse(root.isCardScrollable());
        assertSame(icon, root.getChild(0));
        assertNull(root.getChild(1));
        int seen = 0;
        for (NativeAsset child : root) {
            assertSame(icon, child);
            seen++;
        }
        assertEquals(1, seen);
        assertEquals("file:/icon.png", icon.url);
    }

    @Test
    public void animatorMovesAndScalesFromStartToEndStyleOnTheActionsTiming() {
        AssetAction action = new AssetAction(new AssetAction.Timing(1), new AssetAction.Timing(2));
        // end (10,20), origin (0,20), extent (100,50), start (50,50): x moves, y stays, width doubles
        AssetStyle style = new AssetStyle(10, 20, 0, 20, 100, 50, 50, 50, "none", "straight", "", "", action);
        ImageAsset asset = new ImageAsset("image", "", style, "file:/a.png", 0, null);
        View view = new View(RuntimeEnvironment.getApplication());
        // The animator writes the end position into these params, and the cast below expects them
        // to be NativeContainerLayout.LayoutParams, so they come from the factory.
        view.setLayoutParams(NativeViewFactory.createLayoutParams(asset, null));

        // Ending each animator jumps it to its final value, so the checks below see the end style.
        // Scale X is 100 / 50 = 2, scale Y is 50 / 50 = 1, and the start margin is 10 converted
        // with toPixels.
        NativeViewAnimator animator = new NativeViewAnimator();
        animator.animateAsset(view, asset);
        assertEquals(2, animator.animators.size());
        for (NativeViewAnimator.AnimatorEntry entry : animator.animators) {
            Animator each = entry.animator;
            // Timing(2) becomes a 2000 ms duration and Timing(1) a 1000 ms start delay, so timings
            // are given in seconds.
            assertEquals(2000, each.getDuration());
            assertEquals(1000, each.getStartDelay());
            each.end();
        }
        NativeContainerLayout.LayoutParams params = (NativeContainerLayout.LayoutParams) view.getLayoutParams();
        assertEquals((int) NativeViewFactory.toPixels(10), params.getMarginStart());
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(1f, view.getScaleY(), 0f);
    }
}
