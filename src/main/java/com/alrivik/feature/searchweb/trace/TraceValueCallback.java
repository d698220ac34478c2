/*
 * ValueCallback that reportWinStartAsync passes to reportAndAwaitCallback. When the span list
 * report calls back, it posts reportWinStart with the captured trace id, span id and window to
 * ThreadManager and ignores the received value.
 */
package com.alrivik.feature.searchweb.trace;

import android.webkit.ValueCallback;

import app.search.window.SearchWindowParams;

import com.ucweb.common.util.thread.ThreadManager;

public final class TraceValueCallback implements ValueCallback {
    // Adaptor of WindowTraceReporter.reportWinStartAsync, see WindowTraceReporter.reportWinStartAsync
    public final String traceId;
    public final String spanId;
    public final SearchWindowParams window;

    public TraceValueCallback(String tid, String sid, SearchWindowParams win) {
        this.traceId = tid;
        this.spanId = sid;
        this.window = win;
    }

    @Override
    public final void onReceiveValue(Object success) {
        ThreadManager.post(() -> WindowTraceReporter.reportWinStart(traceId, spanId, window));
    }
}
