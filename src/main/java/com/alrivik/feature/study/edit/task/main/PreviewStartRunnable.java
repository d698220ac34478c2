/*
 * Starts the preview view's current animation. When there is no animation or it refuses to start,
 * the callback gets false at once; after a successful start nothing is sent from here.
 */
package com.alrivik.feature.study.edit.task.main;

import android.webkit.ValueCallback;

public final class PreviewStartRunnable implements Runnable {
    public final TakePicPreviewView.Holder holder;
    public final ValueCallback callback;

    public PreviewStartRunnable(TakePicPreviewView.Holder holder, ValueCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (TakePicPreviewView.getCurrentAnimation(holder.outer) == null || !TakePicPreviewView.getCurrentAnimation(holder.outer).start()) {
            Boolean value = Boolean.FALSE;
            callback.onReceiveValue(value);
        }
    }
}
