/*
 * Forwards web chrome events to the presenter. Requests to show or hide a custom view go to the
 * presenter's loading view. Load progress goes to the presenter's state listener until the
 * presenter marks the page finished.
 */
package com.uc.minigame.game.webview;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

class PageStateListener extends WebChromeClient {

    final WebViewPresenter presenter;

    PageStateListener(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHideCustomView() {
        this.presenter.loadingView.hideCustomView();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Progress events that arrive after the page has finished are dropped, so the listener
        // sees no late updates.
        if (this.presenter.pageFinished) {
            return;
        }
        if (this.presenter.stateListener != null) {
            this.presenter.stateListener.onProgress(newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        this.presenter.loadingView.showCustomView(view, customViewCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> valueCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning false declines every file chooser request, so the valueCallback is never used
        // here.
        return false;
    }
}
