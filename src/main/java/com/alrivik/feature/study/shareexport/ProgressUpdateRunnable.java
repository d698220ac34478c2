/*
 * Advances an export progress display by one step each time it runs. It increments a counter
 * shared through a one-element array, then writes either the final loading text or the tracker's
 * progress text to the handler's loading view.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;

import java.util.Locale;

public final class ProgressUpdateRunnable implements Runnable {
    public final BaseExportHandler handler;
    public final int[] counter;
    public final int total;
    public final String loadingText;

    public ProgressUpdateRunnable(BaseExportHandler handler, int[] counter, int total, String loadingText) {
        this.handler = handler;
        this.counter = counter;
        this.total = total;
        this.loadingText = loadingText;
    }

    @Override
    public void run() {
        BaseExportHandler handler = this.handler;
        // The array lets several runnables share one count: with total 3, the first two runs show
        // progress 1 and 2, and the third run shows loadingText.
        int count = ++counter[0];
        int total = this.total;
        int progress = count;
        if (progress == total) {
            handler.mLoadingView.setLoadingText(loadingText);
            if (handler.mLoadingView instanceof CameraProcessLoadingView) {
                ((CameraProcessLoadingView) handler.mLoadingView).setProgress(progress);
            }
        } else if (handler.mLoadingView instanceof CameraProcessLoadingView) {
            handler.mLoadingView.setLoadingText(String.format(Locale.getDefault(), "" + handler.mHandlerConfig.getTracker().getProgressText()));
            ((CameraProcessLoadingView) handler.mLoadingView).setProgress(progress);
        } else {
            // A loading view that is not a CameraProcessLoadingView gets the count as text, such
            // as 2/3.
            handler.mLoadingView.setLoadingText(String.format(Locale.getDefault(), handler.mHandlerConfig.getTracker().getProgressText() + " %d/%d", progress, total));
        }
    }
}
