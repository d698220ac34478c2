/*
 * When run, looks up the preview holder of the controller in the controller holder and calls
 * TakePicPreviewView.hidePreviewAnimation with its view, its callback and false.
 */
package com.alrivik.feature.study.edit.task.main;

public final class PreviewHideTask implements Runnable {

    public final TakePicController.ControllerHolder controllerHolder;

    public PreviewHideTask(TakePicController.ControllerHolder controllerHolder) {
        this.controllerHolder = controllerHolder;
    }

    @Override
    public final void run() {
        TakePicController takePicController = this.controllerHolder.controller;
        // The controller is read when the task runs, not when it is built; with no preview holder
        // the task does nothing.
        if (TakePicController.getPreviewHolder(takePicController) != null) {
            PreviewCallbackHolder previewHolder = (PreviewCallbackHolder) TakePicController.getPreviewHolder(takePicController);
            TakePicPreviewView.hidePreviewAnimation(previewHolder.view, previewHolder.callback, false);
        }
    }
}
