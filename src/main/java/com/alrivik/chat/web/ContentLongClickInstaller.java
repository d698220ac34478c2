/*
 * On invoke, sets a long-click listener on the given WebView; the listener returns the boolean
 * from ContentWebVModel.isNotActiveState for the captured view model and the clicked view, and
 * that boolean decides whether the long click is consumed.
 */
package com.alrivik.chat.web;

import com.uc.webview.export.WebView;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class ContentLongClickInstaller implements BooleanCallback {
    public final ContentWebVModel viewModel;

    public ContentLongClickInstaller(ContentWebVModel contentWebVModel) {
        this.viewModel = contentWebVModel;
    }

    @Override
    public final Object invoke(Object obj) {
        WebView webView = (WebView) obj;
        // A null view is skipped, and Unit is still returned.
        if (webView != null) {
            final ContentWebVModel contentWebVModel = this.viewModel;
            webView.setOnLongClickListener(view -> ContentWebVModel.isNotActiveState(contentWebVModel, view));
        }
        return Unit.INSTANCE;
    }
}
