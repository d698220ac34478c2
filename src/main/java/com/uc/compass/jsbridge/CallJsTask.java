/*
 * Runnable that, when run, evaluates the stored script in whatever web view the bridge returns at
 * that moment. If the bridge has no web view then, the script is dropped and nothing is reported.
 */
package com.uc.compass.jsbridge;

import com.uc.compass.export.view.ICompassWebView;

public final class CallJsTask implements Runnable {
    public final CompassJSBridgeObject bridge;
    public final String script;

    public CallJsTask(CompassJSBridgeObject compassJSBridgeObject, String script) {
        this.bridge = compassJSBridgeObject;
        this.script = script;
    }

    @Override
    public final void run() {
        ICompassWebView webView;
        CompassJSBridgeObject compassJSBridgeObject = this.bridge;
        String scriptToRun = this.script;
        if ((webView = compassJSBridgeObject.getWebView()) != null) {
            webView.evaluateJavascript(scriptToRun);
        }
    }
}
