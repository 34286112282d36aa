/*
 * Checks the ad dialog screen. The tests cover its loading state, its switch to an error card when
 * no ad arrives, the change and close controls, and an ad that is shown once it sits in the
 * application's edit-ad cache and an "EditAd" broadcast arrives. editAdBroadcasts counts the
 * "EditAd" intents the application has broadcast, so a test can see that tapping change ended in
 * one more answer.
 */
package com.dorreto.activity;

import static obtetro.com.promotionlibrary.PromotionTestData.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.dorreto.component.CustomApplication;
import com.duapps.ad.DuNativeAd;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    /**
     * Counts over every broadcast recorded so far, so callers compare a before and after value
     * rather than an absolute number.
     */
    private static int editAdBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("EditAd".equals(intent.getAction())) count++;
        }
        return count;
    }

    @Test
    public void loadingThenNoFillErrorThenChangeReloadsAndCloseFinishes() {
        // Only create() runs here, so the loading view and its animated drawable can be checked
        // before start and resume move the screen on.
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class).create();
        DialogActivity activity = controller.get();
        View loading = activity.findViewById(R.id.main_ad_loading);
        View error = activity.findViewById(R.id.main_ad_loading_error_rl);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.loading_img)).getDrawable() instanceof AnimationDrawable);

        // After resume and an idle looper no ad has arrived, so the loading view is hidden and the
        // error card is shown.
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());

        // Snapshot taken before change is tapped, so the next check sees exactly one added
        // broadcast.
        int broadcasts = editAdBroadcasts();
        tapRipple((RippleView) activity.findViewById(R.id.main_ad_change_ripple));
        ShadowLooper.idleMainLooper();
        assertEquals("change asks for a new ad, which ends in a new no-fill answer", broadcasts + 1, editAdBroadcasts());
        assertEquals(View.VISIBLE, error.getVisibility());

        // Close is a plain view click, not a ripple, and it finishes the activity.
        activity.findViewById(R.id.main_ad_close_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDuAdThatArrivesIsShownInItsCard() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The ad is pushed into the shared cache before the broadcast is sent, so it is already
        // there when the screen handles "EditAd".
        CustomApplication.getInstance().getEditAdCache().push(new DuNativeAd(activity, 1));
        activity.sendBroadcast(new Intent("EditAd"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_admob_ad_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_no_ad_card).getVisibility());
    }
}
