package com.alrivik.feature.webwindow.webview;

import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.alrivik.feature.webwindow.Contract;

/**
 * Tells a browser window's presenter when the page history moves or grows, so visited history and
 * the swipe gestures follow it.
 */
public class WebViewBackForwardClient implements IBackForwardListListener {
    private final Contract.View window;

    public WebViewBackForwardClient(Contract.View window) {
        this.window = window;
    }

    @Override
    public void onIndexChanged(WebHistoryItem item, int index) {
        if (item != null && window.getPresenter() != null) {
            window.getPresenter().onHistoryItemVisited(item);
        }
    }

    @Override
    public void onNewHistoryItem(WebHistoryItem item) {
        if (item != null && window.getPresenter() != null) {
            window.getPresenter().onHistoryItemVisited(item);
        }
    }
}
