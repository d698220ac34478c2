/*
 * Wraps the split thumbnail view's highlight step as one Runnable, so it can be posted with a
 * delay and later removed by identity.
 */
package com.alrivik.feature.study.main.tab.view;

public final class HighlightRunnable implements Runnable {
    public final SplitMenuThumbnailView view;

    public HighlightRunnable(SplitMenuThumbnailView splitMenuThumbnailView) {
        this.view = splitMenuThumbnailView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplitMenuThumbnailView.runHighlightTask(this.view);
    }
}
