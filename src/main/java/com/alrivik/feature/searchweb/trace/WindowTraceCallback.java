/*
 * ValueCallback that reportWinPushAsync passes to reportAndAwaitCallback. When the span list
 * report calls back, it posts reportWinCreated with the captured window, ids, push flag and
 * listener. The win_start and push or follow spans are therefore sent only after that callback
 * fires, and the received value is ignored.
 */
package com.alrivik.feature.searchweb.trace;

import android.webkit.ValueCallback;

import app.search.window.SearchWindowParams;

import app.sgi.stat.SgiStatReporter;

import com.ucweb.common.util.thread.ThreadManager;

public final class WindowTraceCallback implements ValueCallback {
    // Adaptor of WindowTraceReporter.reportWinPushAsync, see WindowTraceReporter.reportWinPushAsync
    public final SearchWindowParams window;
    public final String traceId;
    public final String spanId;
    public final boolean pushFlag;
    public final SgiStatReporter.WindowState resultListener;

    public WindowTraceCallback(SearchWindowParams win, String tid, String sid, boolean push, SgiStatReporter.WindowState listener) {
        this.window = win;
        this.traceId = tid;
        this.spanId = sid;
        this.pushFlag = push;
        this.resultListener = listener;
    }

    @Override
    public final void onReceiveValue(Object success) {
        ThreadManager.post(() -> WindowTraceReporter.reportWinCreated(window, traceId, spanId, pushFlag, resultListener));
    }
}
