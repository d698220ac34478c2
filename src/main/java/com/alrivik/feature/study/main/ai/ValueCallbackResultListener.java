/*
 * Adapts a process-chain listener to a ValueCallback. On each node result it takes the node's
 * output through consume, casts it to a Pair and hands it to the callback, and it ignores every
 * other listener event.
 */
package com.alrivik.feature.study.main.ai;

import android.util.Pair;
import android.webkit.ValueCallback;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class ValueCallbackResultListener implements ProcessListener {
    public final ValueCallback callback;

    public ValueCallbackResultListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // app.walle.ProcessListener
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        // The success flag is not checked, so failed results are forwarded too. An output that is
        // not a Pair throws ClassCastException.
        Pair pair = (Pair) iProcessNode.consume();
        this.callback.onReceiveValue(pair);
    }

    /**
     * Cancellation, finish, message and start events produce no callback, so only node results
     * reach the ValueCallback.
     */
    @Override // app.walle.ProcessListener
    public void onNodeCancel(IProcessNode iProcessNode) {
    }

    @Override // app.walle.ProcessListener
    public void onNodeFinish(IProcessNode iProcessNode) {
    }

    @Override // app.walle.ProcessListener
    public void onNodeMessage(int i, IProcessNode iProcessNode, Object obj) {
    }

    @Override // app.walle.ProcessListener
    public void onStart() {
    }
}
