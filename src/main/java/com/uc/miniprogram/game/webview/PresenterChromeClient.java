/*
 * Forwards chrome events from the WebView to its presenter. Custom view show and hide go to the
 * presenter's layer helper, and load progress goes to the lifecycle listener until the page has
 * finished.
 */
package com.uc.miniprogram.game.webview;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

class PresenterChromeClient extends WebChromeClient {
    final WebViewPresenter presenter;

    PresenterChromeClient(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHideCustomView() {
        presenter.layerHelper.hideCustomView();
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        // Progress reported after pageFinished is set is not forwarded.
        if (presenter.pageFinished) {
            return;
        }
        if (presenter.lifecycleListener != null) {
            presenter.lifecycleListener.onProgressChanged(i);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        presenter.layerHelper.showCustomView(view, customViewCallback);
    }

    /**
     * Returning false declines the request, so no file chooser opens.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
