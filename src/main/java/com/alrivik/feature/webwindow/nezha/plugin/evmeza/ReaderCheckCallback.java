/*
 * Carries one page's key, url and title through loadReaderScript. When it receives true, meaning
 * the reader script was found and injected, it runs evaluateReadability for that page.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza;

import android.webkit.ValueCallback;

public final class ReaderCheckCallback implements ValueCallback {
    public final EvmeZaPlugin plugin;
    public final int hashCode;
    public final String url;
    public final String title;

    public ReaderCheckCallback(EvmeZaPlugin plugin, int hashCode, String url, String title) {
        this.plugin = plugin;
        this.hashCode = hashCode;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onReceiveValue(Object object) {
        // The cast relies on checkReaderScript always passing a Boolean.
        Boolean isTrue = (Boolean) object;
        if (isTrue) {
            EvmeZaPlugin.evaluateReadability(plugin, hashCode, url, title);
        }
    }
}
