/*
 * Runnable that reads the "t2" entry from a HashMap params object, resolves the WebView's numeric
 * id, trace id and frame id through WebViewTraceIds using the view's hashCode, and posts a
 * render-finish report to ThreadManager.
 */
package com.alrivik.feature.searchweb.trace;

import com.uc.webview.export.WebView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public final class RenderFinishTask implements Runnable {
    // adaptor of WindowTraceReporter.reportRenderFinish, see WindowTraceReporter.reportRenderFinish
    public final Object params;
    public final WebView webView;

    public RenderFinishTask(Object p, WebView view) {
        this.params = p;
        this.webView = view;
    }

    @Override
    public final void run() {
        // params must be a HashMap or this cast throws ClassCastException; t2 is null when the key
        // is absent.
        String t2 = (String) ((HashMap) params).get("t2");
        int hash = webView.hashCode();
        // The lookup unboxes a map value, so a WebView whose hash was never passed to registerIds
        // throws NullPointerException here.
        int wvId = WebViewTraceIds.getWebViewIdByHash(hash);
        String traceId = WebViewTraceIds.getTraceIdByWebViewId(wvId);
        String frmId = WebViewTraceIds.getFrmId(wvId);
        ThreadManager.post(() -> WindowTraceReporter.reportRenderFinish(traceId, wvId, t2, frmId));
    }
}
