package com.dorreto.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorreto.config.AppPaths;
import com.text.overlay.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared setup of the screen tests: real JPEG files, the online resource json, MediaStore images from the test, and idling until a condition holds. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** Writes a width x height JPEG of one colour (written by the JVM, so any graphics mode decodes it). */
    public static String writeJpeg(File file, int width, int height, int rgb) throws IOException {
        // Creates parent folders that a fresh sandbox does not have yet.
        file.getParentFile().mkdirs();
        // RGB with no alpha channel, since a JPEG stores none.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** Writes the online resource json where the loader and the detail screen read it for the device's country. */
    public static void writeOnlineJson(Context context, String json) throws IOException {
        // The name is the online directory, then the locale's country code, then the online_json
        // string, joined with no separator. Changing the test locale therefore changes the file.
        File file = new File(AppPaths.ONLINE_DIR + context.getResources().getConfiguration().locale.getCountry()
                + context.getString(R.string.online_json));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the given paths as MediaStore images, oldest first (the DATE_MODIFIED order asked). */
    public static void serveImages(String... paths) {
        // These fields are static and outlive a test, so both are reset here. Clearing the insert
        // keeps an earlier test's values from showing.
        Images.paths = new ArrayList<>(Arrays.asList(paths));
        Images.inserted = null;
        // Registered under MediaStore's authority, so the app's MediaStore queries reach Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper, its clock kept with the worker threads', until the condition holds; false after ~20 s. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms is about 20 s. The sleep lets worker threads run, and idling the
        // looper by the same 50 ms keeps its clock close to wall time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Returns false on timeout instead of failing, so the caller decides whether to assert.
        return condition.getAsBoolean();
    }

    /**
     * The state is static so tests can read and set it on the instance Robolectric creates.
     */
    public static class Images extends ContentProvider {
        static List<String> paths = new ArrayList<>();
        static ContentValues inserted;
        public static String sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The sort order is only recorded; rows always come back in paths order.
            Images.sortOrder = sortOrder;
            // projection.length is read, so callers must pass a projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // The DATA column holds the path, and every other column holds i + 1 as a
                    // long. Ids and dates therefore run 1..n, and later paths count as newer.
                    row[c] = MediaStore.Images.Media.DATA.equals(projection[c]) ? paths.get(i) : (long) (i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Only the last values are kept, and the returned id is always 100.
            return ContentUris.withAppendedId(uri, 100);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
