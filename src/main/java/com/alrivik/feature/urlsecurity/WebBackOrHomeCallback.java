package com.alrivik.feature.urlsecurity;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowPresenterContract;

/**
 * Receives the current WebWindow answering MSG_GET_CURRENT_WEB_WINDOW. A null window or presenter
 * is ignored. Any other argument type throws on the cast.
 */
public final class WebBackOrHomeCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object o) {
        WebWindow webWindow = (WebWindow) o;
        if (webWindow == null || webWindow.getPresenter() == null) {
            return;
        }
        WebWindowPresenterContract presenter = webWindow.getPresenter();
        // With history the window goes back a page; without it the window exits to home.
        if (!presenter.canGoBack()) {
            presenter.exitToHome();
        } else {
            presenter.goBack();
        }
    }
}
