/*
 * Listener for the background result web view of a CameraAnswerPresenter. On a load error, and
 * only when a flow window exists, it marks the window as failed. It then reports "req_fail" with
 * the description, plus a failure log carrying the code, description and failing URL. Every web
 * view event goes to ResultEventTracker, and page-finished is ignored.
 */
package com.alrivik.feature.answer;

import com.uc.webview.export.WebView;

import app.camera.stat2.ResultEventTracker;

import resultlog.ResultLogReporter;

import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;

import java.util.HashMap;

class WebBgLoadErrorListener implements ResultBackgroundHost.ResultBackgroundListener {
    final CameraAnswerPresenter owner;

    WebBgLoadErrorListener(CameraAnswerPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Without a flow window the error is neither shown nor reported.
        if (CameraAnswerPresenter.getFlowWindow(owner) != null) {
            CameraAnswerPresenter.getFlowWindow(owner).onLoadFailed();
            FlowWindowStats.reportResult("req_fail", description);
            HashMap<String, String> extraInfo = new HashMap<>();
            // The error code is stored as a string, so -2 becomes "-2".
            extraInfo.put("errorCode", String.valueOf(errorCode));
            extraInfo.put("error_description", description);
            extraInfo.put("failing_url", failingUrl);
            extraInfo.put("msg", "web_load_error");
            ResultLogReporter.report(false, extraInfo);
        }
    }

    @Override
    public void onWebViewEvent(WebView view, int eventId, Object arg) {
        // Events are tracked whether or not a flow window exists.
        ResultEventTracker.track(eventId, arg);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
}
