package com.aldevio.avid.library.inmobi.session.internal.state;

import android.text.TextUtils;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.JavaScriptBridge;
import com.aldevio.avid.library.inmobi.session.internal.InternalAdSession;
import com.aldevio.avid.library.inmobi.weakref.ViewRef;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class manages the native view state JavaScript notifications.
 */
public final class AdSessionState
{
    private final InternalAdSession session;
    /**
     * This starts as a ref to null and is never null itself, so callers may always call
     * weakRef.get().
     */
    public ViewRef<WebView> webViewRef;
    public boolean adViewReady;
    public boolean deferred;
    /**
     * The listener is invoked on every updateSessionContext() pass that finds the WebView ready,
     * not just the first one.
     */
    public ReadyCallback listener;
    
    /**
     * Events queued here are replayed by flushPendingEvents() once the WebView is ready, and then
     * the list is cleared.
     */
    public final ArrayList<PendingEvent> pendingEvents
            = new ArrayList<PendingEvent>();

    /**
     * Creates an instance of the AdSession state manager.
     * @param session the AdSession associated with this state manager.
     */
    public AdSessionState(final InternalAdSession session)
    {
        this.session = session;
        webViewRef = new ViewRef<WebView>(null);
    }
    
    /**
     * Will set the Ad WebView instance.
     * @param webView the Ad WebView instance.
     */
    public final void setWebView(final WebView webView)
    {
        final WebView existingWebView = webViewRef.weakRef.get();
        
        // The comparison is by identity, so setting the same WebView again does not reset
        // readiness or resend the context.
        if (existingWebView != webView)
        {
            webViewRef.setReference(webView);
            // Readiness is cleared before the update, so a new WebView counts as not ready until
            // updateSessionContext() checks it again.
            adViewReady = false;
            updateSessionContext();
        }
    }
    
    /**
     * This method executes the JavaScript API notification method with the specified native view state.
     * @param state the new native view state of the ad.
     */
    public final void notifyNativeViewState(final String state)
    {
        final StringBuilder builder = new StringBuilder();
        // The state is inserted as raw script text, not quoted, so it must already be a valid
        // JavaScript expression; for example, "1" produces setNativeViewState(1).
        builder.append("setNativeViewState(").append(state).append(")");
        executeScript(builder.toString());
    }
    
    /**
     * Updates the AdSessionContext in the Ad WebView.
     */
    public final void updateSessionContext()
    {
        final WebView webView = webViewRef.weakRef.get();
        
        // If the WebView has been collected or was never set, nothing is sent and readiness stays
        // as it was.
        if (webView != null)
        {
            adViewReady = JavaScriptBridge.isWebViewReady(webView);
            final StringBuilder builder = new StringBuilder();
            builder.append("setAvidAdSessionContext(").append(session.getSessionContext().toString()).append(")");
            // The context is always sent, even when the view is not ready yet, and it goes out
            // before any deferred ready or pending events.
            executeScript(builder.toString());
            
            if (adViewReady)
            {
                // The order matters: the deferred ready event goes first, then the queued video
                // events, then the listener.
                publishDeferredReady();
                flushPendingEvents();
                
                if (listener != null)
                {
                    listener.onReady();
                }
            }
        }
    }
    
    /**
     * This method executes the specified JavaScript code in the Ad WebView.
     * @param content the JavaScript code to be executed.
     */
    public final void executeScript(final String content)
    {
        final WebView webView = webViewRef.weakRef.get();
        // The WebView may be null here, because the weak referent can be cleared at any time.
        JavaScriptBridge.evaluateScript(webView, content);
    }
    
    /**
     * Publishes the deferred Ad Session ready event when the ad view is ready and the session is deferred.
     */
    public final void publishDeferredReady()
    {
    	// Both flags are needed; a deferred session does not publish ready until the view has
    	// reported that it is ready.
    	if (adViewReady && deferred)
    	{
            final StringBuilder builder = new StringBuilder();
            builder.append("publishReadyEventForDeferredAdSession()");
            executeScript(builder.toString());
    	}
    }
    
    /**
     * Notifies the JavaScript API of the specified video event.
     * @param videoEvent the video event.
     * @param properties optional properties for the video event.
     */
    public final void publishVideoEvent(final String videoEvent, final JSONObject properties)
    {
        final StringBuilder builder = new StringBuilder();
        final String propertiesString = properties != null ? properties.toString() : null;
        
        // The properties are left out when they are null or serialize to an empty string, so the
        // call then takes one argument.
        if (!TextUtils.isEmpty(propertiesString))
        {
            // The event name is quoted with JSONObject.quote, but the properties are inserted as
            // their JSON text, which works as a JavaScript object literal.
            builder.append("publishVideoEvent(").append(JSONObject.quote(videoEvent)).append(",").append(propertiesString).append(")");
        }
        else
        {
            builder.append("publishVideoEvent(").append(JSONObject.quote(videoEvent)).append(")");
        }
        
        executeScript(builder.toString());
    }
    
    /**
     * This callback is used to notify when the Ad Session state manager is ready.
     */
    public interface ReadyCallback
    {
        /**
         * Notifies that the Ad Session state manager is ready.
         */
        void onReady();
    }
    
    private void flushPendingEvents()
    {
        // Iterating while publishing is fine because publishVideoEvent does not touch
        // pendingEvents.
        for (final PendingEvent event : pendingEvents)
        {
            publishVideoEvent(event.name, event.data);
        }
        
        // The list is cleared only after every event has been replayed, so each queued event is
        // sent once per flush.
        pendingEvents.clear();
    }
}
