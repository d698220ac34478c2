/*
 * Puts a conversion request behind DocConversionDeepHandler.runWithMembership. It passes a
 * DocConvertRunnable built from the stored request fields as the action and a
 * LoginRequiredRunnable as the alternative, and both report to the same ResultCallback.
 * runWithMembership decides which of the two runs.
 */
package com.alrivik.feature.selsara.docconversion;

import com.alrivik.feature.deeplink.handler.DocConversionDeepHandler;

import app.jssdk.ResultCallback;

public final class LoginGatedConvertRunnable implements Runnable {
    public final DocConversionJsApi jsApi;
    public final String chid;
    public final ResultCallback callback;
    public final String source;
    public final String url;
    public final String fileName;

    public LoginGatedConvertRunnable(DocConversionJsApi jsApi, String chid, ResultCallback callback, String source, String url, String fileName) {
        this.jsApi = jsApi;
        this.chid = chid;
        this.callback = callback;
        this.source = source;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        String chid = this.chid;
        ResultCallback callback = this.callback;
        String source = this.source;
        String url = this.url;
        String fileName = this.fileName;
        DocConversionJsApi jsApi = this.jsApi;
        // Building both runnables up front has no side effects, since their constructors only
        // store fields.
        DocConversionDeepHandler.runWithMembership(chid, new DocConvertRunnable(jsApi, callback, chid, source, url, fileName), new LoginRequiredRunnable(callback));
    }
}
