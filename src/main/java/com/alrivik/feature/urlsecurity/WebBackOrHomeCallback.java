package com.alrivik.feature.urlsecurity;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowView;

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
        WebWindowView presenter = webWindow.getPresenter();
        // With history the page state is cleared; without it only the loading indicator is set
        // from the search-web flag.
        if (!presenter.canGoBack()) {
            presenter.setLoadingIndicator(SearchWebInterceptor.isSearchWebEnabled());
        } else {
            presenter.clearPageState();
        }
    }
}
