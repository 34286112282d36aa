package obtetro.com.promotionlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A small catalogue in the server's shape, and the view steps the tests share. */
public class PromotionTestData {

    /**
     * Featured carries an unknown key and Card has only subCategories (Games, Music), so parsing
     * must skip unknown fields and handle a category without apps. Apps repeat across categories.
     */
    public static final String CATALOGUE = "{\"appStore\":["
            + "{\"categoryName\":\"Featured\",\"unknownKey\":7,\"apps\":[" + app("alpha", "Alpha", "4.5") + "," + app("beta", "Beta", "4.1") + "]},"
            + "{\"categoryName\":\"Photo Tools\",\"apps\":[" + app("beta", "Beta", "4.1") + "," + app("gamma", "Gamma", "3.9") + "]},"
            + "{\"categoryName\":\"Card\",\"subCategories\":["
            + "{\"categoryName\":\"Games\",\"apps\":[" + app("gamma", "Gamma", "3.9") + "]},"
            + "{\"categoryName\":\"Music\",\"apps\":[" + app("alpha", "Alpha", "4.5") + "]}]}]}";

    /**
     * The id gives both the package and the store URI. The name fills "Short <name>" and "All
     * about <name>", which tests look for as shown text.
     */
    private static String app(String id, String name, String rate) {
        return "{\"appId\":\"com.example." + id + "\",\"appName\":\"" + name + "\",\"appRate\":\"" + rate
                + "\",\"appIAPType\":\"Free\",\"appStoreUrl\":\"market://details?id=com.example." + id
                + "\",\"newField\":{\"x\":1},\"appDescription\":{\"shortDescription\":\"Short " + name
                + "\",\"fullDescription\":\"All about " + name + "\"}}";
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are both time, so every event of a gesture reports its own time
        // as its down time.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down at (x, y) of view at time, lifted 50 ms later. */
    public static void tap(View view, float x, float y, long time) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        // 50 ms stays well below the long-press timeout, so this reads as a click.
        touch(view, MotionEvent.ACTION_UP, x, y, time + 50);
    }

    /** A finger down at (x, y) of view at time, moved by (dx, dy) and lifted, 20 ms a step. */
    public static void drag(View view, float x, float y, float dx, float dy, long time) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy, time + 20);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy, time + 40);
    }

    /** Taps, through touch events, the laid-out child whose adapter position modulo count is index. */
    public static void tapChild(RecyclerView list, int index, int count) {
        // Only laid-out children are searched. With count 3, adapter position 4 matches index 1.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildAdapterPosition(child) % count == index) {
                // The child's edges are in the list's coordinates, so the event goes to the list
                // at the child's centre.
                tap(list, (child.getLeft() + child.getRight()) / 2f, (child.getTop() + child.getBottom()) / 2f, SystemClock.uptimeMillis());
                return;
            }
        }
        // Fails rather than tapping nothing when no matching child is laid out.
        throw new AssertionError("no child " + index + " laid out");
    }

    /** Taps a RippleView in its middle and draws it, as a display would, until its ripple ends. */
    public static void tapRipple(RippleView ripple) {
        tap(ripple, ripple.getWidth() / 2f, ripple.getHeight() / 2f, SystemClock.uptimeMillis());
        // createBitmap rejects a zero width or height, hence at least 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        // 60 frames of 10 ms give 600 ms of main-looper time, each frame followed by a draw.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            ripple.draw(canvas);
        }
    }

    /** Draws view as the screen shows it, and writes the picture to target/name. */
    public static Bitmap screenshot(View view, String name) throws IOException {
        // Throws if view is not laid out (zero size). The target folder must exist, and a file of
        // the same name is overwritten.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }

    /**
     * Runs main-looper work due within the next 100 ms of looper time.
     */
    public static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Every text shown under view, in layout order. */
    public static List<String> texts(View view) {
        // Visibility is not checked, so texts of hidden views are listed too.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
