/*
 * When run, sets the container window's address bar to the 404 title string, with the web view's
 * URL in both URL slots. The URL is read when the task runs, not when it is created.
 */
package com.alrivik.feature.searchweb.window;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.ui.resource.ResourceUtil;

public final class Page404Task implements Runnable {

    public final SearchContentContainer pageContainer;
    public final WebView webView;

    public Page404Task(SearchContentContainer containerCallback, WebView webView) {
        pageContainer = containerCallback;
        this.webView = webView;
    }

    @Override
    public final void run() {
        SearchContentContainer containerCallback = pageContainer;
        String url = webView.getUrl();
        containerCallback.window.updateAddressBarUrl(ResourceUtil.getString(R.string.empty_error_anim_page_404_title), url, url);
    }

}
