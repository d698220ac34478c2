/*
 * Adapts a ValueCallback to a process listener; only onNodeResult does anything, giving the node's
 * consumed output to the callback.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;
import android.webkit.ValueCallback;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class ValueCallbackNodeListener implements ProcessListener {

    public final ValueCallback callback;

    public ValueCallbackNodeListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onNodeMessage(int code, IProcessNode node, Object data) {
    }

    @Override
    public final void onNodeResult(boolean z, IProcessNode node) {
        // The boolean argument is not read, so the callback runs whatever its value; the output is
        // cast to Pair before it is handed over.
        this.callback.onReceiveValue((Pair) node.consume());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
    }
}
