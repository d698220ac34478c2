/*
 * Turns the two outcomes of a permission dialog into a page result: both send OK status, with
 * "state" set to "1" on confirm and "0" on cancel. A null page callback makes both methods do
 * nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jssdk.JsCallback;
import app.video.PermissionDialogHelper;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

class ConfirmResultCallback implements PermissionDialogHelper.PermissionCallback {
    final JsCallback callback;

    ConfirmResultCallback(JSApiBizHandler jsApiBizHandler, JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override // app.video.PermissionDialogHelper.PermissionCallback
    public void onConfirm() {
        JsCallback jsCallback = this.callback;
        if (jsCallback != null) {
            // Any error while building or delivering the result is swallowed, so the page may get
            // no answer.
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("state", "1");
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
            } catch (Throwable unused) {
            }
        }
    }

    @Override // app.video.PermissionDialogHelper.PermissionCallback
    public void onCancel() {
        JsCallback jsCallback = this.callback;
        if (jsCallback != null) {
            // Cancel still reports OK; the page tells the outcomes apart only by the state value.
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("state", "0");
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
            } catch (Throwable unused) {
            }
        }
    }
}
