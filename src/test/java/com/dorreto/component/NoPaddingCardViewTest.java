/*
 * Checks that NoPaddingCardView sets its height as its measured width divided by the width-height
 * scale.
 */
package com.dorreto.component;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoPaddingCardViewTest {

    @Test
    public void heightFollowsTheWidthByTheScale() {
        NoPaddingCardView card = new NoPaddingCardView(RuntimeEnvironment.getApplication(), null);
        card.setWidthHeightScale(1.5f);
        // The width is exactly 300 and the height is unspecified, so only the scale decides it:
        // 300 / 1.5 = 200.
        card.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, card.getMeasuredWidth());
        assertEquals(200, card.getMeasuredHeight());
    }
}
