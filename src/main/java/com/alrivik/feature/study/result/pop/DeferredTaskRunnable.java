/*
 * Carries a CameraResultPopController, load options and a flag, and when run passes them unchanged
 * to CameraResultPopController.updatePosition, so the update can be posted and run later.
 */
package com.alrivik.feature.study.result.pop;

import app.jsbridge2.MelriLioApiHandler;

public final class DeferredTaskRunnable implements Runnable {

    public final CameraResultPopController owner;
    public final MelriLioApiHandler.LoadUrlOptions callback;
    public final boolean flag;

    public DeferredTaskRunnable(CameraResultPopController controller, MelriLioApiHandler.LoadUrlOptions callback, boolean flag) {
        this.owner = controller;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void run() {
        MelriLioApiHandler.LoadUrlOptions options = this.callback;
        boolean z = this.flag;
        CameraResultPopController.updatePosition(this.owner, options, z);
    }
}
