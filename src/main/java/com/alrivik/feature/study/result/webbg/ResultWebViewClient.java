/*
 * Reports page-load results of a ResultAndBottomBarWebView both to its background listener and as
 * a trace node named RealLoadUrl under bitmap2Base64. A finished load is forwarded to the listener
 * before the delegating superclass runs, and is traced with pageSuccess true. An error runs the
 * superclass first and then the listener, and is traced with pageSuccess false plus the code,
 * description and URL.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.webview.DelegatingWebViewClient;

import app.deepseek.trace.StudyAiSolver;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ResultWebViewClient extends DelegatingWebViewClient {
    final ResultAndBottomBarWebView webView;

    ResultWebViewClient(ResultAndBottomBarWebView webView) {
        super(null);
        this.webView = webView;
    }

    @Override // com.alrivik.feature.webwindow.webview.DelegatingWebViewClient
    public void onPageFinished(WebView webView, String url) {
        ResultBackgroundHost.ResultBackgroundListener resultBackgroundListener =
                this.webView.backgroundListener;
        if (resultBackgroundListener != null) {
            resultBackgroundListener.onPageFinished(webView, url);
        }
        super.onPageFinished(webView, url);
        StudyAiSolver.DeepSeekTraceState.helper.reportNode(false, "bitmap2Base64", "RealLoadUrl",
                MapsKt.mapOf(TuplesKt.to("pageSuccess", "true")), true);
    }

    @Override // com.alrivik.feature.webwindow.webview.DelegatingWebViewClient
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        ResultBackgroundHost.ResultBackgroundListener resultBackgroundListener =
                this.webView.backgroundListener;
        if (resultBackgroundListener != null) {
            resultBackgroundListener.onReceivedError(webView, errorCode, description, failingUrl);
        }
        // String.valueOf turns a null description or URL into the text "null", so no value in the
        // map is null.
        StudyAiSolver.DeepSeekTraceState.helper.reportNode(false, "bitmap2Base64",
                "RealLoadUrl", MapsKt.mapOf(TuplesKt.to("pageSuccess", "false"),
                        TuplesKt.to("errorCode", String.valueOf(errorCode)),
                        TuplesKt.to("errorMsg", String.valueOf(description)),
                        TuplesKt.to("errorUrl", String.valueOf(failingUrl))), true);
    }
}
