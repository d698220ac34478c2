/*
 * Waits for the dynamic module install. On success it reads ReaderCheck.js from the plugin's
 * assets into the static cache. Both outcomes then run checkReaderScript, so the waiting callback
 * always gets an answer, false if the cache is still empty.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza;

import android.webkit.ValueCallback;

import com.alrivik.bundle.AbsSplitLoader;

class ReaderScriptLoader implements AbsSplitLoader.InstallListener {
    final EvmeZaPlugin plugin;
    final ValueCallback callback;

    ReaderScriptLoader(EvmeZaPlugin plugin, ValueCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onFail(int code, String msg) {
        EvmeZaPlugin.checkReaderScript(plugin, callback);
    }

    @Override
    public void onSuccess() {
        EvmeZaPlugin plugin = this.plugin;
        EvmeZaPlugin.setReaderScript(plugin.readAssetsFile("ReaderCheck.js"));
        EvmeZaPlugin.checkReaderScript(plugin, callback);
    }
}
