/*
 * Adapts a RequestCallback for a PatchTask by posting both outcomes through ThreadManager instead
 * of handling them inline. onError drops its code and message, and onSuccess passes the raw
 * response string on.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.clouddrive.RequestCallback;

class ShortErrorCallback extends RequestCallback {
    final ZenleViaPatchHandler.PatchTask handler;

    ShortErrorCallback(ZenleViaPatchHandler.PatchTask handler) {
        this.handler = handler;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ThreadManager.post(1, new PatchErrorRunnable(this));
    }

    @Override
    protected void onSuccess(String responseString) {
        ThreadManager.post(1, new PatchInfoRunnable(this, responseString));
    }
}
