/*
 * Runnable that puts the owning window into an error-page state when run. It writes a localized
 * 404 title into the search bar through the window's updateSearchQuery and reports the load error,
 * with the stored origin code and extra info, to the window's presenter.
 */
package com.alrivik.feature.searchweb.window.suggest;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.ui.resource.ResourceUtil;

public final class ErrorPageRunnable implements Runnable {
    public final SGIContentContainer listener;
    public final WebView webView;
    public final int loadFromWhere;
    public final String extraInfo;

    public ErrorPageRunnable(SGIContentContainer listener, WebView webView, int loadFromWhere, String extraInfo) {
        this.listener = listener;
        this.webView = webView;
        this.loadFromWhere = loadFromWhere;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        // The URL is read when the task runs, not when it is built, so it reflects whatever page
        // the view holds at that moment.
        String url = this.webView.getUrl();
        SGIContentContainer container = this.listener;
        ((SGIWebWindow) container.window).updateSearchQuery(ResourceUtil.getString(R.string.empty_error_anim_page_404_title), url, url);
        ((SGIWebWindow) container.window).getPresenter().onLoadError(url, this.loadFromWhere, this.extraInfo);
    }
}
