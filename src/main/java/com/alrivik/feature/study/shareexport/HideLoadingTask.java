/*
 * Hides the handler's loading view and detaches it from its parent ViewGroup; a null view fails
 * the assertion and is then skipped.
 */
package com.alrivik.feature.study.shareexport;

import android.view.ViewGroup;

import app.context2.Logger2;

public final class HideLoadingTask implements Runnable {
    public final BaseExportHandler handler;

    public HideLoadingTask(BaseExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        BaseExportHandler handler = this.handler;
        Logger2.assertNotNull(handler.mLoadingView);
        if (handler.mLoadingView != null) {
            handler.mLoadingView.hide();
            // Detaching leaves the view with a null parent, so the next ShowLoadingTask sends a
            // new attach request before showing it.
            if (handler.mLoadingView.getParent() != null) {
                ((ViewGroup) handler.mLoadingView.getParent()).removeView(handler.mLoadingView);
            }
        }
    }
}
