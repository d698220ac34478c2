/*
 * Does the same lookup as PreviewHideTask, but calls TakePicPreviewView.hidePreviewAnimation with
 * true as its last argument instead of false.
 */
package com.alrivik.feature.study.edit.task.main;

public final class PreviewShowTask implements Runnable {

    public final TakePicController.ControllerHolder controllerHolder;

    public PreviewShowTask(TakePicController.ControllerHolder controllerHolder) {
        this.controllerHolder = controllerHolder;
    }

    @Override
    public final void run() {
        TakePicController takePicController = this.controllerHolder.controller;
        // With no holder nothing runs; otherwise the holder is cast to PreviewCallbackHolder to
        // reach its view and callback.
        if (TakePicController.getPreviewHolder(takePicController) != null) {
            PreviewCallbackHolder previewHolder = (PreviewCallbackHolder) TakePicController.getPreviewHolder(takePicController);
            TakePicPreviewView.hidePreviewAnimation(previewHolder.view, previewHolder.callback, true);
        }
    }
}
