/*
 * Adapts a process-chain listener to a WebView-style ValueCallback, forwarding only the final node
 * result as a boxed boolean and ignoring the start, message, cancel and finish events.
 */
package com.alrivik.feature.study.main.license.edit;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class BooleanValueCallbackListener implements ProcessListener {
    public final ValueCallback callback;

    public BooleanValueCallbackListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeMessage(int messageType, IProcessNode fromNode, Object msgContent) {
    }

    @Override
    public void onNodeCancel(IProcessNode fromNode) {
    }

    @Override
    public void onNodeFinish(IProcessNode fromNode) {
    }

    @Override
    public final void onNodeResult(boolean result, IProcessNode node) {
        // The boolean is autoboxed, so the callback receives Boolean.TRUE or Boolean.FALSE, never
        // null.
        callback.onReceiveValue(result);
    }
}
