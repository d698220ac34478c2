/*
 * Runnable that calls destroy on the Compass web view it has held since construction.
 */
package com.uc.compass.preheat;

import com.uc.compass.export.view.ICompassWebView;

/**
 * 销毁
 */
public final class WebViewDestroyTask implements Runnable {
    public final ICompassWebView mCompassWebView;

    public WebViewDestroyTask(ICompassWebView compassWebView) {
        this.mCompassWebView = compassWebView;
    }

    @Override
    public final void run() {
        this.mCompassWebView.destroy();
    }
}
