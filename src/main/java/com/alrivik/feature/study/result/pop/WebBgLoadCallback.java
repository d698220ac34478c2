/*
 * Background web listener that routes page-finish and error events to the load manager's result
 * handler and forwards all other web view events to an event tracker. Errors are also reported as
 * a failed result with their details.
 */
package com.alrivik.feature.study.result.pop;

import resultlog.ResultLogReporter;

import app.camera.stat2.ResultEventTracker;

import com.uc.webview.export.WebView;

import com.alrivik.feature.study.result.webbg.ResultBackgroundHost.ResultBackgroundListener;

import java.util.HashMap;

class WebBgLoadCallback implements ResultBackgroundListener {
    final CameraPopViewLoadManager presenter;

    WebBgLoadCallback(CameraPopViewLoadManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        CameraPopViewLoadManager.getResultHandler(this.presenter).onWebLoadFinished();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The handler learns of the failure before the report is built and sent.
        CameraPopViewLoadManager.getResultHandler(this.presenter).onWebLoadFailed();
        // The description and URL are stored as given, so null values end up in the map; the error
        // code is converted to a string.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("errorCode", String.valueOf(errorCode));
        hashMap.put("error_description", description);
        hashMap.put("failing_url", failingUrl);
        hashMap.put("msg", "web_load_error");
        ResultLogReporter.report(false, hashMap);
    }

    @Override
    public void onWebViewEvent(WebView webView, int eventType, Object data) {
        ResultEventTracker.track(eventType, data);
    }
}
