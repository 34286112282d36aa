/*
 * Robolectric tests for ad-session state and the weak reference helper. The first test uses
 * WebViews whose evaluateJavascript only records each script, so it can check which scripts the
 * state sends, and in what order, as the view is replaced, made ready and dropped. The second test
 * checks when the reference counts as pointing to an object.
 */
package com.aldevio.avid.library.inmobi.session.internal.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.session.internal.InternalAdSession;
import com.aldevio.avid.library.inmobi.weakref.WeakRef;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSessionStateTest {

    private final List<String> scripts = new ArrayList<>();

    /**
     * Each call makes a new view, but every view writes into the one scripts list, so scripts sent
     * to either view land in the same record.
     */
    private WebView recordingWebView() {
        return new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
    }

    @Test
    public void newWebViewSendsContextAndOnceReadyReplaysDeferredAndQueuedEvents() throws Exception {
        AdSessionState state = new AdSessionState(new InternalAdSession(new JSONObject("{\"id\":\"s1\"}")));
        int[] readyCalls = {0};
        // The count lives in an array so the lambda can change it, since a captured local must be
        // effectively final.
        state.listener = () -> readyCalls[0]++;
        state.deferred = true;
        state.pendingEvents.add(new PendingEvent("AdStarted", null));
        state.pendingEvents.add(new PendingEvent("AdVolumeChange", new JSONObject("{\"volume\":1}")));

        WebView first = recordingWebView();
        state.setWebView(first);
        assertFalse(state.adViewReady);
        assertEquals(Arrays.asList("setAvidAdSessionContext({\"id\":\"s1\"})"), scripts);
        assertEquals(0, readyCalls[0]);

        scripts.clear();
        state.setWebView(first); // same view again: nothing happens
        assertTrue(scripts.isEmpty());

        WebView second = recordingWebView();
        second.loadUrl("about:blank");
        state.adViewReady = true;
        // With deferred set and adViewReady true, the new view receives the context again and then
        // the deferred ready script. It then receives each queued event in order, and the event
        // with null data is sent with its name alone. The queue ends empty and the listener runs
        // once.
        state.setWebView(second);
        assertTrue(state.adViewReady);
        assertEquals(Arrays.asList("setAvidAdSessionContext({\"id\":\"s1\"})",
                "publishReadyEventForDeferredAdSession()",
                "publishVideoEvent(\"AdStarted\")",
                "publishVideoEvent(\"AdVolumeChange\",{\"volume\":1})"), scripts);
        assertTrue(state.pendingEvents.isEmpty());
        assertEquals(1, readyCalls[0]);

        scripts.clear();
        state.notifyNativeViewState("1");
        // Once the view is cleared, executeScript records nothing, so only the native view state
        // script sent before it appears.
        state.setWebView(null);
        state.executeScript("lost()");
        assertEquals(Arrays.asList("setNativeViewState(1)"), scripts);
    }

    @Test
    public void weakRefRefersOnlyToAnEqualNonNullObject() {
        WeakRef<String> ref = new WeakRef<>(null);
        assertFalse(ref.refersTo(null));
        ref.setReference("ad");
        assertTrue(ref.refersTo(new String("ad")));
        assertFalse(ref.refersTo("other"));
        assertFalse(ref.refersTo(null));
    }
}
