// Stand-in for the AVID viewability SDK's JavaScript bridge: runs scripts in an ad WebView that has loaded a page.
package com.aldevio.avid.library.inmobi;

import android.webkit.WebView;

public final class JavaScriptBridge {

    private JavaScriptBridge() {
    }

    /** A WebView counts as ready once it has loaded a page. */
    public static boolean isWebViewReady(WebView webView) {
        return webView != null && webView.getUrl() != null;
    }

    /** Runs the script in the WebView; a null WebView (cleared or never set) is skipped. */
    public static void evaluateScript(WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
