/*
 * Runnable that delivers a visual state callback once its owner allows it. While owner.isReady()
 * is true, it posts a fresh copy of itself to the owner's handler. Otherwise it passes the
 * callback and request id to owner.callbacks.deliver.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;

public final class VisualStateTask implements Runnable {
    public final VisualStateOwner owner;
    public final long requestId;
    public final AwContents.VisualStateCallback callback;

    public VisualStateTask(VisualStateOwner owner, long requestId, AwContents.VisualStateCallback callback) {
        this.owner = owner;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VisualStateOwner owner = this.owner;
        long requestId = this.requestId;
        AwContents.VisualStateCallback callback = this.callback;

        // Each repost builds a new task with the same owner, id and callback, so the check runs
        // again on every posted run until isReady() returns false.
        if (owner.isReady()) {
            owner.handler.post(new VisualStateTask(owner, requestId, callback));
        } else {
            owner.callbacks.deliver(callback, requestId);
        }
    }
}
