/*
 * Records every web view event with ResultEventTracker, and for event codes 6, 7 and 8 it also
 * tells the presenter's pop view that the page has started.
 */
package com.alrivik.feature.study.result.pop;

import com.uc.webview.export.WebView;

import study.result.MelriLioController;
import app.camera.stat2.ResultEventTracker;

public final class WebViewEventListener implements MelriLioController.MelriLioEventListener {
    public final CameraResultPresenter2.WebViewCallbacks callbacks;

    public WebViewEventListener(CameraResultPresenter2.WebViewCallbacks webViewCallbacks) {
        this.callbacks = webViewCallbacks;
    }

    @Override
    public final void onWebViewEvent(WebView webView, int i, Object obj) {
        ResultEventTracker.trackWebViewEvent(i, obj);
        // Tracking has already run by this point, for these three codes as for every other.
        if (i == 6 || i == 7 || i == 8) {
            CameraResultPresenter2.getPopView(this.callbacks.getPresenter()).onPageStart();
        }
    }
}
