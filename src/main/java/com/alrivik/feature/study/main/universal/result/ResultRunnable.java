/*
 * Packages a result container and its load options into a Runnable, so applying those options can
 * be posted and run later.
 */
package com.alrivik.feature.study.main.universal.result;

import app.jsbridge2.MelriLioApiHandler;

public final class ResultRunnable implements Runnable {
    public final WebViewResultContainer host;
    public final MelriLioApiHandler.LoadUrlOptions payload;


    public ResultRunnable(WebViewResultContainer webViewResultContainer, 
                                                         MelriLioApiHandler.LoadUrlOptions loadUrlOptions) {
        this.host = webViewResultContainer;
        this.payload = loadUrlOptions;
    }


    @Override
    public final void run() {
        // Delegates to the static applyLoadOptions with the stored container and options,
        // unchanged.
        WebViewResultContainer.applyLoadOptions(this.host, this.payload);
    }
}
