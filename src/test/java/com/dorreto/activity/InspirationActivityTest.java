/*
 * Robolectric tests of the inspiration screen: its list starts with two bundled images, then a
 * test-built adapter puts one post row ahead of them, and the post's Instagram button first
 * targets the app and then the web page. JUnit makes a new instance for each test, so the field
 * initialisers below give each test its own resumed activity and list. Rows exist only after
 * layOut has measured and laid out the list, so every getChildAt call comes after it. The list
 * grows from two rows to three once a post is added.
 */
package com.dorreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreto.adapter.InspirationAdapter;
import com.dorreto.javabean.InspirationItemEntity;
import com.text.overlay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InspirationActivityTest {
    /**
     * Gives each test an empty directory that is removed afterwards; newFile fails if the name
     * already exists, so showPostBy can run at most once per test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final InspirationActivity activity = Robolectric.setupActivity(InspirationActivity.class);
    private final ListView list = activity.findViewById(R.id.inspiration_list);

    @Test
    public void listsTheBundledImagesAfterAPostWithItsNameAndImage() throws Exception {
        layOut();
        // Before any post the list holds only the two bundled images, each titled with the app
        // name.
        assertEquals(2, list.getAdapter().getCount());
        assertRow(0, activity.getString(R.string.app_name), 80, 60);
        assertRow(1, activity.getString(R.string.app_name), 60, 80);

        // With the post added the count becomes 3: the post is row 0 at its 60x80 ratio, and the
        // first bundled image (80x60) moves down to row 1.
        showPostBy("ada");
        assertEquals(3, list.getAdapter().getCount());
        assertRow(0, "Ada Lovelace", 60, 80);
        assertRow(1, activity.getString(R.string.app_name), 80, 60);
        ImageView image = list.getChildAt(0).findViewById(R.id.show_iv);
        // The post's image is decoded from its file asynchronously, so the looper is run until a
        // drawable is set.
        ScreenTestSupport.idleUntil(() -> image.getDrawable() != null);
        assertEquals(60, image.getDrawable().getIntrinsicWidth()); // the post file, not a bundled image
    }

    @Test
    public void instagramButtonOpensTheAppAndFallsBackToTheWebPage() throws Exception {
        showPostBy("ada");
        View button = list.getChildAt(0).findViewById(R.id.inspiration_connect_instagram);
        button.performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("http://instagram.com/_u/ada", app.getDataString());
        assertEquals("com.instagram.android", app.getPackage());

        // An app-specific intent fails here because no Instagram app is registered. A browser is
        // registered for the plain web URL, and checkActivities(true) makes startActivity throw
        // for unresolvable intents, which drives the screen to its web fallback.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/ada"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        button.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(web.getDataString(), page.getDataString());
        // The fallback intent has no package, so whichever resolved browser is chosen can open it.
        assertNull(page.getPackage());
    }

    /** Hands the adapter one post whose image is a 60x80 PNG file. */
    private void showPostBy(String userName) throws Exception {
        File file = folder.newFile("post.png");
        // Copies the raw bytes of the second bundled drawable, so the post file decodes to that
        // image's 60x80 size.
        try (InputStream in = activity.getResources().openRawResource(R.drawable.inspiration_local_2)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        InspirationItemEntity post = new InspirationItemEntity(file.getPath(), file.getPath(), "Ada Lovelace", userName);
        // The adapter receives the single post, the activity, both bundled drawables in display
        // order, and the list itself.
        list.setAdapter(new InspirationAdapter(Collections.singletonList(post), activity,
                new int[]{R.drawable.inspiration_local_1, R.drawable.inspiration_local_2}, list));
        layOut();
    }

    /** Tall enough for every row: a post's image is as wide as the screen. */
    private void layOut() {
        // Runs work already posted to the main looper before measuring, so the adapter's rows are
        // in place first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // An exact 480x4000 box is tall enough to create every row, so getChildAt can reach rows 0
        // to 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private void assertRow(int index, String name, int imageWidth, int imageHeight) {
        View row = list.getChildAt(index);
        assertEquals(name, ((TextView) row.findViewById(R.id.insprision_text_tv)).getText().toString());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The image height must equal the screen width scaled by the image's aspect ratio, using
        // integer division; for a 480-wide screen, 80x60 gives 480*60/80 = 360 and 60x80 gives
        // 640.
        assertEquals(screenWidth * imageHeight / imageWidth, row.findViewById(R.id.show_iv).getLayoutParams().height);
    }
}
