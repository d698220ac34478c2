/*
 * Process-chain listener that reports the edited page to a ValueCallback, passing the page given
 * at construction on success and null on failure; every other chain event is ignored.
 */
package com.alrivik.feature.study.main.license.edit;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class ImageValueCallbackListener implements ProcessListener {
    public final ValueCallback callback;
    public final LicenseCardEditData.LicensePageInfo state;

    public ImageValueCallbackListener(ValueCallback callback, LicenseCardEditData.LicensePageInfo state) {
        this.callback = callback;
        this.state = state;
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
        // The callback receives the same state instance the listener holds, so the receiver sees
        // whatever the chain nodes wrote into that page.
        if (result) {
            callback.onReceiveValue(state);
            return;
        }

        callback.onReceiveValue(null);
    }
}
