/*
 * Forwards each web view event to ResultEventTracker. On event types 6, 7 and 8 it resumes the
 * presenter's result window, as CameraPopViewLoadManager's direct URL load does.
 */
package com.alrivik.feature.study.result.pop;

import com.uc.webview.export.WebView;
import com.alrivik.feature.study.result.CameraResultWindow;

import study.result.MelriLioController;
import app.camera.stat2.ResultEventTracker;

public final class WebBridgeEventListener implements MelriLioController.MelriLioEventListener {

    public final CameraResultPresenter.ResultPopActions actions;

    public WebBridgeEventListener(CameraResultPresenter.ResultPopActions resultPopActions) {
        this.actions = resultPopActions;
    }

    @Override
    public final void onWebViewEvent(WebView webView, int eventType, Object obj) {
        CameraResultPresenter.ResultPopActions resultPopActions = this.actions;
        ResultEventTracker.onWebEvent(eventType, obj);
        if (eventType == 6 || eventType == 7 || eventType == 8) {
            CameraResultPresenter presenter = resultPopActions.presenter;
            // The window is looked up from the presenter at event time rather than held by the
            // listener.
            CameraResultWindow window = CameraResultPresenter.getResultWindow(presenter);
            window.resumeWebView();
        }
    }
}
