/*
 * Runnable that asks SaveToPurchasePanelManager to resume its panel and reports OK to the stored
 * callback when resumePanel returns true, otherwise UNKNOWN_ERROR, both with an empty payload.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import app.jssdk.ResultCallback;

public final class SaveToPurchaseStatusTask implements Runnable {
    public final ResultCallback callback;

    public SaveToPurchaseStatusTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSApiResult.JsResultStatus status;
        if (SaveToPurchasePanelManager.resumePanel()) {
            status = JSApiResult.JsResultStatus.OK;
        } else {
            status = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
        }
        JSApiResult result = new JSApiResult(status, "");
        // The callback is used without a null check, so it must be non-null.
        callback.onResult(result);
    }
}
