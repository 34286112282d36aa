/*
 * Tests NativeAdRequester through the application instance. It covers the edit-mode and
 * bottom-mode requests made when the app starts, the two ad caches the polls read, and the path
 * with no network. Results are watched with a broadcast receiver that records each action and its
 * requestError extra as action:flag. Idling the main looper before or after listen decides whether
 * the broadcasts queued at start are counted.
 */
package com.dorreto.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dorreto.component.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRequesterTest {

    private final CustomApplication app = CustomApplication.getInstance();
    /**
     * Each entry is the action and the requestError extra, joined by a colon; a missing extra
     * reads as false.
     */
    private final List<String> received = new ArrayList<>();

    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction() + ":" + intent.getBooleanExtra("requestError", false));
            }
        }, filter);
    }

    @Test
    public void bothNetworksFailingBroadcastsRequestErrorPerMode() {
        // The app's start loaded the bottom-mode and the edit-mode manager.
        listen("EditAd", "bottomAD");
        // Running the queued work delivers both startup requests. With no ad served in the test,
        // each mode broadcasts an error.
        ShadowLooper.idleMainLooper();
        assertEquals(2, received.size());
        assertTrue(received.contains("EditAd:true"));
        assertTrue(received.contains("bottomAD:true"));
        // A failed request leaves the edit cache empty.
        assertNull(app.getEditAdRequester().pollEditAd());
    }

    @Test
    public void pollsPopTheNewestAdOfTheirOwnCache() {
        // Both pushes go to the edit cache. The polls below show it is read newest first.
        app.getEditAdCache().push("older");
        app.getEditAdCache().push("newer");
        app.getBottomAdCache().push("bottom");
        NativeAdRequester manager = app.getEditAdRequester();
        assertEquals("newer", manager.pollEditAd());
        assertEquals("older", manager.pollEditAd());
        // An empty cache gives null.
        assertNull(manager.pollEditAd());
        // The bottom cache is separate, so emptying the edit cache left its entry in place.
        assertEquals("bottom", manager.pollBottomAd());
    }

    @Test
    public void withoutANetworkNoRequestIsStarted() {
        // Drains the startup broadcasts before the receiver exists, so they are not recorded.
        ShadowLooper.idleMainLooper();
        listen("EditAd");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        NativeAdRequester editManager = NativeAdRequester.getInstance();
        editManager.setEditMode(true);
        // loadAd still returns true without a network. The empty list below shows that no request
        // followed, and so no error broadcast.
        assertTrue(editManager.loadAd());
        ShadowLooper.idleMainLooper();
        assertTrue(received.isEmpty());
    }
}
