/*
 * Reports a success to ResultLogReporter on every web view event, whatever its type or argument.
 */
package com.alrivik.feature.answer;

import com.uc.webview.export.WebView;

import resultlog.ResultLogReporter;

import study.result.MelriLioController;

public final class WebViewEventAdapter2 implements MelriLioController.MelriLioEventListener {
    @Override
    public final void onWebViewEvent(WebView view, int type, Object arg) {
        ResultLogReporter.report(true, null);
    }
}
