/*
 * Runnable that, when run, reads the UCExtension from the wrapped web view and passes it, with the
 * session, to an EvmeZaSession$3 task submitted through ThreadManager.execute.
 */
package com.alrivik.feature.webwindow.evmeza;

import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

public final class EvmeZaExtensionTask implements Runnable {
    public final EvmeZaSession session;
    public final WebViewWrapper webViewWrapper;

    public EvmeZaExtensionTask(EvmeZaSession evmeZaSession, WebViewWrapper webViewWrapper) {
        this.session = evmeZaSession;
        this.webViewWrapper = webViewWrapper;
    }

    @Override
    public final void run() {
        EvmeZaSession evmeZaSession = this.session;
        // Fetched at run time, not at construction, so it is whatever extension the wrapper holds
        // when the task runs.
        UCExtension ucExtentsion = webViewWrapper.getUCExtentsion();
        ThreadManager.execute(new EvmeZaSession$3(evmeZaSession, ucExtentsion));


    }
}
