/*
 * Receives web view events for a camera result. It passes every event to ResultEventTracker, and
 * for event types 6, 7 and 8 it also calls onCameraError on the bridge's result window.
 */
package com.alrivik.feature.answer;

import com.uc.webview.export.WebView;

import study.result.MelriLioController.MelriLioEventListener;
import app.camera.stat2.ResultEventTracker;

/**
 * webview状态事件的适配类
 */
public final class WebViewEventAdapter implements MelriLioEventListener {
    public final CameraResultController.ResultBridge mBridge;

    public WebViewEventAdapter(CameraResultController.ResultBridge resultBridge) {
        this.mBridge = resultBridge;
    }

    @Override
    public final void onWebViewEvent(WebView webView, int eventType, Object data) {
        CameraResultController.ResultBridge resultBridge = this.mBridge;
        // Every event is tracked, including the three that also raise an error.
        ResultEventTracker.trackEvent(eventType, data);
        if (eventType == 6 || eventType == 7 || eventType == 8) {
            resultBridge.getResultWindow().onCameraError();
        }
    }
}
