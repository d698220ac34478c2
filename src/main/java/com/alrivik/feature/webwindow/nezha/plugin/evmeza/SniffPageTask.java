/*
 * Runs on a worker thread after a page finishes loading. For a live view with a network url, it
 * starts the reader-script load and readability check under the same view-plus-url key that the
 * event path uses. It then schedules delayed picture sniffing.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza;

import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.ucweb.common.util.network.URLUtil;

public final class SniffPageTask implements Runnable {
    public final EvmeZaPlugin plugin;
    public final WebView view;
    public final String url;
    public final String title;

    public SniffPageTask(EvmeZaPlugin plugin, WebView view, String url, String title) {
        this.plugin = plugin;
        this.view = view;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void run() {
        WebView webView = view;
        String url = this.url;
        // Destroyed views, non-network urls and urls that SgiUtils.isSgiUrl flags skip both the
        // readability check and picture sniffing.
        if (webView != null && !webView.isDestroied() && URLUtil.isNetworkUrl(url) && !SgiUtils.isSgiUrl(url)) {
            int hashCode = webView.hashCode() + url.hashCode();
            SniffCheckCallback callback = new SniffCheckCallback(plugin, hashCode, url, title);
            EvmeZaPlugin.loadReaderScript(plugin, callback);
            PictureSniffManager.sniffPicturesLater(webView, url);
        }
    }
}
