/*
 * Builds the launcher grid and sends each tap through open(), which looks up the target screen by
 * the tapped position. The two picker screens first need read-storage permission. If it is
 * missing, open() saves the screen in pendingScreen and asks for both storage permissions, and
 * onRequestPermissionsResult later opens that saved screen or shows a toast. pendingScreen is the
 * only state that links a tap to the permission answer.
 */
package com.dorreto.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.GridView;
import android.widget.Toast;

import com.text.overlay.R;
import com.dorreto.adapter.MainPageAdapter;
import com.dorreto.api.AdViewBinder;

import obtetro.com.promotionlibrary.activity.PromotionLibraryActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Launcher: a grid of the four features (photo, video, inspiration, more apps) and one ad cell.
 * The photo and video pickers read the media store, so storage permission is asked before they
 * open. This screen is never added to AppUtil's lists, so ShareActivity's "home" keeps it.
 */
public class MainActivity extends Activity {

    /**
     * Request code checked in onRequestPermissionsResult, so only this screen's storage request
     * can resume a pending open.
     */
    private static final int STORAGE_REQUEST = 1;
    /** The screen each cell opens, by position; position 4 is the ad cell. */
    private static final Class<?>[] SCREENS = {AlbumActivity.class, VideoActivity.class,
            InspirationActivity.class, PromotionLibraryActivity.class, DialogActivity.class};

    /**
     * Screen waiting for the permission answer; null when no request is pending, so an unrelated
     * permission result does nothing.
     */
    private Class<?> pendingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Titles, icons and SCREENS must keep the same order. The click listener indexes SCREENS
        // by position, so a position beyond its five entries would throw
        // ArrayIndexOutOfBoundsException.
        List<String> titles = Arrays.asList(getString(R.string.main_photo), getString(R.string.main_video),
                getString(R.string.main_inspiration), getString(R.string.main_more_apps), getString(R.string.main_page_ad));
        List<Integer> icons = Arrays.asList(R.drawable.main_photo, R.drawable.main_video,
                R.drawable.main_inspiration, R.drawable.main_more_apps, R.drawable.main_ad);
        MainPageAdapter adapter = new MainPageAdapter(this, titles, icons, AdViewBinder.getInstance(), 0);
        adapter.setItemClickListener(new MainPageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                open(SCREENS[position]);
            }
        });
        ((GridView) findViewById(R.id.main_gridview)).setAdapter(adapter);
    }

    private void open(Class<?> screen) {
        // Only the photo and video pickers need storage. Every other screen opens at once; for
        // example, position 2 starts InspirationActivity with no permission check.
        boolean picker = screen == AlbumActivity.class || screen == VideoActivity.class;
        if (picker && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingScreen = screen;
            // Write permission is asked for along with read, but only grantResults[0], the answer
            // for read, decides what happens next.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        } else {
            startActivity(new Intent(this, screen));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST && pendingScreen != null) {
            // The result arrays are empty when the request is cancelled, hence the length check
            // before reading the first answer.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, pendingScreen));
            } else {
                Toast.makeText(this, R.string.main_storage_permission, Toast.LENGTH_SHORT).show();
            }
            // Cleared after a grant and after a denial alike, so the next tap starts a fresh
            // check.
            pendingScreen = null;
        }
    }
}
