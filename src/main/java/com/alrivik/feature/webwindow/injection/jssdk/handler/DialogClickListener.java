/*
 * Reports which of two dialog buttons was tapped. The first button gives index 0 and the second
 * gives index 1, each as an OK result; a JSON failure gives UNKNOWN_ERROR. onDialogClick returns
 * false on both paths, and the handler argument is not kept.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ui.prodialog.ProDialog4;

import org.json.JSONObject;

class DialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    final JsCallback callback;

    DialogClickListener(JSApiBaseHandler handler, JsCallback callback) {
        this.callback = callback;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public boolean onDialogClick(ProDialog4 dialog, int viewId, Object extra) {
        JsCallback callback = this.callback;
        try {
            JSONObject result = new JSONObject();
            // Any other view id still produces OK, but with an empty result object.
            if (ProDialog4.FIRST_BUTTON_ID == viewId) {
                result.put("index", 0);
            } else if (ProDialog4.SECOND_BUTTON_ID == viewId) {
                result.put("index", 1);
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            return false;
        } catch (Exception ignored) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return false;
        }
    }
}
