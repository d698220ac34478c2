/*
 * Made by SniffPageTask after a page finishes. When it receives true, meaning the reader script
 * was found and injected, it runs evaluateReadability with the page key, url and title it was
 * built with.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza;

import android.webkit.ValueCallback;

public final class SniffCheckCallback implements ValueCallback {
    public final EvmeZaPlugin plugin;
    public final int hashCode;
    public final String url;
    public final String title;

    public SniffCheckCallback(EvmeZaPlugin plugin, int hashCode, String url, String title) {
        this.plugin = plugin;
        this.hashCode = hashCode;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onReceiveValue(Object object) {
        Boolean isTrue = (Boolean) object;
        if (isTrue) {
            EvmeZaPlugin.evaluateReadability(plugin, hashCode, url, title);
        }
    }
}
