/*
 * Keeps one PictureSnifferHandler per web view, keyed by the view's hashCode, creating each on its
 * first sniff. Reset events go to that handler, and once a popup has been shown, every handler is
 * dropped.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import android.util.SparseArray;

import com.uc.webview.export.WebView;

class PictureSnifferManager {
    private final SparseArray<PictureSnifferHandler> sniffers = new SparseArray<>();

    void onPageSniffed(WebView webView, String url) {
        int hashCode = webView.hashCode();
        PictureSnifferHandler ps = sniffers.get(hashCode);
        if (ps == null) {
            ps = new PictureSnifferHandler();
            sniffers.put(hashCode, ps);
        }
        ps.sniffPictures(webView, url);
    }

    void clearAll() {
        sniffers.clear();
    }

    void onPageReset(final WebView webView, String url) {
        if (sniffers.size() > 0) {
            final int hashCode = webView.hashCode();
            final PictureSnifferHandler sniffer = sniffers.get(hashCode);
            if (sniffer != null) {
                sniffer.resetForUrl(webView, url);
            }
        }
        // Clearing the handlers after a popup is shown means the next sniff of any view starts
        // with a fresh handler.
        if (PictureSniffManager.isPopupShown() && sniffers.size() > 0) {
            sniffers.clear();
        }
    }

    private PictureSnifferManager() {}

    /**
     * Holder idiom: the instance is created when getInstance is first called.
     */
    static class ManagerHolder {
        private static final PictureSnifferManager instance = new PictureSnifferManager();

        static PictureSnifferManager getInstance() {
            return ManagerHolder.instance;
        }
    }
}
