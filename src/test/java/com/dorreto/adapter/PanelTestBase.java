/*
 * Sets up each panel test before it runs: a started plain Activity, and a main-looper handler on
 * CustomApplication that adds every message it receives to messages. last() drains the looper and
 * then searches that list. showList and layout put an adapter in a measured 1080x1920
 * RecyclerView, so that view holders exist for tests to click. openEditor and zipOf build the
 * inputs for the editor and download tests.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorreto.activity.EditActivity;
import com.dorreto.activity.ScreenTestSupport;
import com.dorreto.component.CustomApplication;
import com.dorreto.config.AppPaths;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Shared set-up for the panel tests: an activity window with a fresh application handler that
 * records the messages the panels send, and a horizontal list in its window; or the editor on a
 * blue photo, opened as CropActivity opens it.
 */
public abstract class PanelTestBase {

    protected Activity activity;
    protected final List<Message> messages = new ArrayList<>();

    @Before
    public void setUpPanel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new handler is installed for each test, so messages the panels send land in this test
        // instance's list.
        CustomApplication.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) stores a copy because the looper recycles the delivered
                // Message once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });
    }

    protected RecyclerView showList(RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without an explicit measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(list);
        return list;
    }

    public static void layout(View view) {
        // Drains posted work before measuring. The second idle below runs whatever the layout pass
        // posted.
        ShadowLooper.idleMainLooper();
        // The size is fixed at exactly 1080x1920, whatever the emulated screen is.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the most recent message with that what, or null if none arrived. The looper is idled
     * first so that messages posted but not yet delivered are counted.
     */
    protected Message last(int what) {
        ShadowLooper.idleMainLooper();
        Message found = null;
        // Every match overwrites found, so the last one in arrival order wins.
        for (Message m : messages) {
            if (m.what == what) {
                found = m;
            }
        }
        return found;
    }

    protected static EditActivity openEditor() throws Exception {
        // Writes a 300x200 JPEG in colour 0x0000FF under PHOTO_DIR and passes its path to the
        // editor.
        String photo = ScreenTestSupport.writeJpeg(new File(AppPaths.PHOTO_DIR, "pick.jpg"), 300, 200, 0x0000FF);
        return Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("fromguideaction", "fromalbum").putExtra("path", photo)).setup().get();
    }

    /** A zip holding the file under the entry name, as a bundle's download serves it. */
    protected static byte[] zipOf(String entry, File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the zip, which writes its central directory, before
        // toByteArray runs. Reading the bytes inside the block would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
