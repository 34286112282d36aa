// Stand-in for the AVID viewability SDK's ad session: holds the session context that is sent to the ad WebView.
package com.aldevio.avid.library.inmobi.session.internal;

import org.json.JSONObject;

public class InternalAdSession {

    private final JSONObject sessionContext;

    public InternalAdSession(JSONObject sessionContext) {
        this.sessionContext = sessionContext;
    }

    public JSONObject getSessionContext() {
        return sessionContext;
    }
}
