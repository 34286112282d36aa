/*
 * Robolectric tests of the share screen, which is opened with a file name under PHOTO_DIR in the
 * "currentTime" extra and a "video" flag. setUp writes a 300x200 photo for the tests to share. The
 * tests cover the share buttons routing through the file provider or a toast, Home returning to
 * the launcher, a video preview opening the player, and a mail share with no body. tearDown
 * empties AppUtil's static activity lists so entries added in one test do not carry over into the
 * next.
 */
package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.dorreto.config.AppPaths;
import com.dorreto.utils.AppUtil;
import com.text.overlay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The 300x200 size gives the 3:2 ratio that the preview check relies on.
        ScreenTestSupport.writeJpeg(new File(AppPaths.PHOTO_DIR + "1.jpg"), 300, 200, 0x3366CC);
    }

    @After
    public void tearDown() {
        AppUtil.activities.clear();
        AppUtil.secondaryActivities.clear();
    }

    private ShareActivity open(String name, boolean video) {
        Intent intent = new Intent().putExtra("currentTime", name).putExtra("video", video);
        // setup() runs create, start and resume, so the views are laid out and ready to click.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void aShareButtonSendsThePhotoToItsAppThroughTheFileProviderAndMoreOpensTheChooser() throws Exception {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.share.Handler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        ShareActivity activity = open("1.jpg", false);
        View preview = activity.findViewById(R.id.share_preview_cardView);
        // Allows one pixel for rounding; for example, a width of 600 must give a height of 400.
        assertEquals("the preview keeps the photo's 3:2", preview.getWidth() * 2 / 3, preview.getHeight(), 1);

        activity.findViewById(R.id.pt_share_instgram_iv).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(instagram, sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo leaves as a content URI under the app's file provider authority, with the file
        // name at the end of its path.
        assertEquals("com.text.overlay.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/1.jpg"));

        activity.findViewById(R.id.pt_share_twitter_rl).performClick();
        assertEquals(activity.getString(R.string.pt_share_noapp_installed), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.pt_share_more_rv).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void homeReturnsToTheLauncherAndClosesTheFlowsScreens() {
        // A plain activity added to AppUtil's list stands for an earlier screen of the flow.
        Activity cropper = Robolectric.setupActivity(Activity.class);
        AppUtil.addActivity(cropper);
        ShareActivity activity = open("1.jpg", false);
        activity.findViewById(R.id.share_to_home_iv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The earlier screen is finished only after the main looper runs, so the test idles for
        // 100 ms before checking it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void aVideosPreviewOpensThePlayer() {
        // No 2.mp4 is written; tapping the preview only has to start the player with the full
        // path.
        ShareActivity activity = open("2.mp4", true);
        activity.findViewById(R.id.share_preview_cardView).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(AppPaths.PHOTO_DIR + "2.mp4", play.getStringExtra("videoPath"));
    }

    @Test
    public void aMailWithNoBodyStillOpensTheChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null body must still produce a chooser rather than fail.
        AppUtil.shareByEmail(activity, "Support", null, "support@example.com");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
