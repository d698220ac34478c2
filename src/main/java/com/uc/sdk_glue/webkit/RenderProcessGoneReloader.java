package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.WebViewBase;
import com.uc.proc.ProcLog;

/**
 * Reloads the page of the referenced web view. This {@link Runnable} is
 * posted with a delay.
 */
public final class RenderProcessGoneReloader implements Runnable {
    public final ForegroundReloadCallback callback;

    public RenderProcessGoneReloader(ForegroundReloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The view is held weakly. If it was collected during the posting delay, nothing is
        // reloaded.
        final WebViewBase wv = (WebViewBase) callback.viewRef.get();
        if (wv == null) {
            return;
        }
        ProcLog.warn("DefaultOnRenderProcessGoneHandler", "onRenderProcessGone, app is foreground, reload - %s", wv);
        // Runs before the delegate call so the view is ready when the reload starts.
        wv.prepareReload();
        wv.delegate.reload();
    }
}
