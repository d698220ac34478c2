/*
 * Posted by the plugin's web-view event listener to a worker thread. It pairs a
 * ReaderCheckCallback with loadReaderScript, so the script lookup or module install runs off the
 * event thread.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza;

public final class ReaderCheckTask implements Runnable {
    public final EvmeZaPlugin plugin;
    public final int hashCode;
    public final String url;
    public final String title;

    public ReaderCheckTask(EvmeZaPlugin plugin, int hashCode, String url, String title) {
        this.plugin = plugin;
        this.hashCode = hashCode;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void run() {
        ReaderCheckCallback callback = new ReaderCheckCallback(plugin, hashCode, url, title);
        EvmeZaPlugin.loadReaderScript(plugin, callback);
    }
}
