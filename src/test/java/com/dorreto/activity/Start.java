package com.dorreto.activity;

import static obtetro.com.promotionlibrary.PromotionTestData.screenshot;
import static obtetro.com.promotionlibrary.PromotionTestData.texts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the app: launches the manifest's MAIN/LAUNCHER activity, lets its looper run, writes
 * target/screen.png and prints the texts on screen. Not part of the test run (its name is no
 * test name); run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher activity that resolves; get(0) throws if the manifest declares
        // none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // An unchecked cast from the manifest's class name, hence the suppressed warning.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // visible() attaches the window so the decor view is drawn. NATIVE graphics mode gives the
        // screenshot real pixels.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().visible().get();
        // One second of looper time lets posted start-up work run before capture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View decor = activity.getWindow().getDecorView();
        screenshot(decor, "screen.png");
        // Empty texts are dropped from the printed list.
        System.out.println(screen.getSimpleName() + " texts: " + texts(decor).stream().filter(t -> !t.isEmpty()).collect(Collectors.toList()));
        System.out.println("screenshot: " + new File("target/screen.png").getAbsolutePath());
    }
}
