/*
 * Tries to dismiss the save-to purchase panel and tells the JS callback the outcome: OK when
 * SaveToPurchasePanelManager.dismissPanel returns true, UNKNOWN_ERROR otherwise, both with an
 * empty payload.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import jssdk.JsCallback;

public final class PurchasePanelRunnable implements Runnable {
    public final JsCallback callback;

    public PurchasePanelRunnable(JsCallback jSSDKCallback) {
        this.callback = jSSDKCallback;
    }

    @Override
    public final void run() {
        JSApiResult jSApiResult = new JSApiResult(SaveToPurchasePanelManager.dismissPanel() ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
        this.callback.onResult(jSApiResult);
    }
}
