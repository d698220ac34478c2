/*
 * Bundles a preview view with its value callback so PreviewAnimatorListener can pass both to
 * TakePicPreviewView.hidePreviewAnimation.
 */
package com.alrivik.feature.study.edit.task.main;

import android.webkit.ValueCallback;

public final class PreviewCallbackHolder implements TakePicAnimator.AnimationCallback {
    public final TakePicPreviewView view;
    public final ValueCallback callback;

    public PreviewCallbackHolder(TakePicPreviewView view, ValueCallback callback) {
        this.view = view;
        this.callback = callback;
    }
}
