/*
 * Runnable that evaluates a script string in the current page of the bridge context's container,
 * returning nothing and reporting no result.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.jsbridge.IJSBridgeContext;

public final class EvaluateScriptTask implements Runnable {
    public final IJSBridgeContext context;
    public final String script;

    public EvaluateScriptTask(IJSBridgeContext bridgeContext, String script) {
        this.context = bridgeContext;
        this.script = script;
    }

    @Override
    public final void run() {
        this.context.getContainer().currentPage().evaluateJavascript(this.script);
    }
}
