/*
 * Runnable that reads the page's HAR log through a script and forwards the result through
 * JsValueCallback.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;

public final class EvaluateHarLogTask implements Runnable {
    public final ICompassWebView webView;
    public final IDataCallback callback;

    public EvaluateHarLogTask(ICompassWebView webView, IDataCallback dataCallback) {
        this.webView = webView;
        this.callback = dataCallback;
    }

    @Override
    public final void run() {
        JsValueCallback valueCallback = new JsValueCallback(this.callback);
        // The try/catch turns a missing harLog or unparseable output into an empty object instead
        // of a script error.
        this.webView.evaluateJavascript("(function(){try{return JSON.parse(ucweb.window.harLog());}catch(e){return {}}})();", valueCallback);
    }
}
