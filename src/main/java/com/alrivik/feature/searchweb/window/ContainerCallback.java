/*
 * Answers the content container's questions about the picture viewer and the current window by
 * asking the owning container's window; incoming params are ignored.
 */
package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.webview.SearchWebHost;

import webcallback.ContentContainerCallback;

import java.util.HashMap;

class ContainerCallback extends ContentContainerCallback {

    final SearchContentContainer container;

    ContainerCallback(SearchContentContainer searchContentContainer) {
        super();
        container = searchContentContainer;
    }

    @Override
    public SearchWebHost.PictureViewListener getPictureViewCallback() {
        return container.window.getPictureViewerHelper();
    }

    @Override
    public boolean isCurrentWindow() {
        return container.window.isCurrentWindow();
    }

    @Override
    public void handleParams(HashMap<String, String> params) {
        // do nothing
    }


}
