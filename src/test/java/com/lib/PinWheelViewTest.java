/*
 * Draws the pinwheel held by PinWheelView into a 120 by 120 bitmap and checks that the dialog
 * background and all four blade colours appear. It then attaches the view to an activity and
 * checks that the wheel has turned to a negative angle after the main looper runs. Native graphics
 * mode is what lets Canvas drawing produce real pixels under Robolectric.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinWheelViewTest {

    @Test
    public void inflatedViewHoldsPinWheelThatDrawsFourBladesAndRotates() {
        Context context = RuntimeEnvironment.getApplication();
        PinWheelView view = new PinWheelView(context);
        view.onFinishInflate(); // what LayoutInflater calls once the view's XML is read
        PinWheel wheel = view.findViewById(R.id.pinwheel);
        assertEquals(1, view.getChildCount());

        // The wheel is not attached to a window yet, so measuring and laying it out by hand gives
        // it a 120 px square to draw in.
        int size = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        wheel.measure(size, size);
        wheel.layout(0, 0, 120, 120);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        // Colours are compared exactly, so anti-aliased edges do no harm, but each colour must
        // fill at least one pixel unblended.
        for (int colour : new int[] {context.getColor(R.color.dialog_bg), Color.BLUE, Color.RED, Color.GREEN,
                Color.parseColor("#ffcc01")}) {
            assertTrue(Integer.toHexString(colour), colours.contains(colour));
        }

        assertEquals(0f, wheel.getRotation(), 0f);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After 300 ms of main looper time the wheel has turned, and since View rotation grows
        // clockwise, the negative angle shows it spins anticlockwise.
        assertNotEquals(0f, wheel.getRotation(), 0f);
        assertTrue(wheel.getRotation() < 0f);
    }
}
