/*
 * Posts EditableDialogCallback.confirmEdit, with the stored callback and value callback, to the UI
 * thread. So whatever thread runs this runnable, the confirmation itself always runs on the main
 * thread.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class ExecuteOnThreadRunnable implements Runnable {
    public final EditableDialogInteractHandler.EditableDialogCallback handler;
    public final ValueCallback callback;

    public ExecuteOnThreadRunnable(
            EditableDialogInteractHandler.EditableDialogCallback handler,
            ValueCallback callback
    ) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ThreadManager.runOnUiThread(() -> EditableDialogInteractHandler.EditableDialogCallback.confirmEdit(handler, callback));
    }
}
