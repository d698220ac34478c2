/*
 * Runnable that hides the handler's loading view and detaches it from its parent. It does nothing
 * when the view is null.
 */
package com.alrivik.feature.study.wximport;

import android.view.ViewGroup;

import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;

public final class RemoveLoadingViewTask implements Runnable {
    public final BaseWxImportHandler handler;

    public RemoveLoadingViewTask(BaseWxImportHandler baseWxImportHandler) {
        this.handler = baseWxImportHandler;
    }

    @Override
    public final void run() {
        BaseWxImportHandler baseWxImportHandler = this.handler;
        CameraProcessLoadingView cameraProcessLoadingView = baseWxImportHandler.loadingView;
        if (cameraProcessLoadingView != null) {
            cameraProcessLoadingView.hide();
            // Detaching leaves the view with no parent, so a later ShowLoadingTask asks for it to
            // be attached again.
            if (baseWxImportHandler.loadingView.getParent() != null) {
                ((ViewGroup) baseWxImportHandler.loadingView.getParent()).removeView(baseWxImportHandler.loadingView);
            }
        }
    }
}
