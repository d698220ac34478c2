/*
 * Handles result-page callbacks for CameraPopViewLoadManager's pre-render load. A load error shows
 * the window's load error and reports a failed result tagged web_load_error. Web events go to
 * ResultEventTracker, and page finish is ignored.
 */
package com.alrivik.feature.study.result.pop;

import com.uc.webview.export.WebView;
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;

import resultlog.ResultLogReporter;

import app.camera.stat2.ResultEventTracker;

import java.util.HashMap;

class WebLoadErrorListener implements ResultBackgroundHost.ResultBackgroundListener {
    final CameraPopViewLoadManager owner;

    WebLoadErrorListener(CameraPopViewLoadManager manager) {
        owner = manager;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String errorMsg, String extra) {
        CameraPopViewLoadManager.getWindow(owner).showLoadError();
        // The code is sent as a string, and failing_url is taken from the last callback argument
        // as given.
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("errorCode", String.valueOf(errorCode));
        statParams.put("error_description", errorMsg);
        statParams.put("failing_url", extra);
        statParams.put("msg", "web_load_error");
        ResultLogReporter.reportResult(false, statParams);
    }

    @Override
    public void onWebViewEvent(WebView webView, int eventType, Object param0) {
        ResultEventTracker.onWebEvent(eventType, param0);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }
}
