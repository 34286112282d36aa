package obtetro.com.promotionlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;

/** A small catalogue in the server's shape, and the view steps the promotion tests share. */
public class PromotionTestData {

    public static final String CATALOGUE = "{\"appStore\":["
            + "{\"categoryName\":\"Featured\",\"unknownKey\":7,\"apps\":[" + app("alpha", "Alpha", "4.5") + "," + app("beta", "Beta", "4.1") + "]},"
            + "{\"categoryName\":\"Photo Tools\",\"apps\":[" + app("beta", "Beta", "4.1") + "," + app("gamma", "Gamma", "3.9") + "]},"
            + "{\"categoryName\":\"Card\",\"subCategories\":["
            + "{\"categoryName\":\"Games\",\"apps\":[" + app("gamma", "Gamma", "3.9") + "]},"
            + "{\"categoryName\":\"Music\",\"apps\":[" + app("alpha", "Alpha", "4.5") + "]}]}]}";

    private static String app(String id, String name, String rate) {
        return "{\"appId\":\"com.example." + id + "\",\"appName\":\"" + name + "\",\"appRate\":\"" + rate
                + "\",\"appIAPType\":\"Free\",\"appStoreUrl\":\"market://details?id=com.example." + id
                + "\",\"newField\":{\"x\":1},\"appDescription\":{\"shortDescription\":\"Short " + name
                + "\",\"fullDescription\":\"All about " + name + "\"}}";
    }

    /** Drops the preferences singleton, which a new process would not have either. */
    public static void resetPreferences() throws Exception {
        Field instance = PromotionSPFUtils.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps a RippleView in its middle and draws it, as a display would, until its ripple ends. */
    public static void tapRipple(RippleView ripple) {
        long now = SystemClock.uptimeMillis();
        float x = ripple.getWidth() / 2f, y = ripple.getHeight() / 2f;
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            ripple.draw(canvas);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Every text shown under view, in layout order. */
    public static List<String> texts(View view) {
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
