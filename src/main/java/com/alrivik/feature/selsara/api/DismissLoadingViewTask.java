/*
 * Runnable that hides the BatchExportAssetHandler's loadingView. The view is read from the handler
 * when the task runs, not at construction, and when it is null the hide is skipped after the
 * assertNotNull call.
 */
package com.alrivik.feature.selsara.api;

import com.alrivik.feature.study.edit.view.CameraLoadingView;

import app.context2.Logger2;

public final class DismissLoadingViewTask implements Runnable {
    public final BatchExportAssetHandler handler;

    public DismissLoadingViewTask(BatchExportAssetHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        BatchExportAssetHandler handler = this.handler;
        Logger2.assertNotNull(handler.loadingView);
        CameraLoadingView cameraLoadingView = handler.loadingView;
        if (cameraLoadingView != null) {
            cameraLoadingView.hide();
        }
    }
}
