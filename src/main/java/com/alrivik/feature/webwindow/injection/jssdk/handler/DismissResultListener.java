/*
 * Sends a default "no change" result when a dialog is dismissed, unless the shared flag shows a
 * reply was already given. The one-element boolean array is held by reference, so whichever holder
 * sets it to true first is the only one that replies.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import app.jssdk.ResultCallback;
import app.context2.Logger2;

public final class DismissResultListener implements DialogInterface.OnDismissListener {
    public final boolean[] handledFlag;
    public final ResultCallback responseCallback;

    public DismissResultListener(boolean[] mHandled, ResultCallback callback) {
        handledFlag = mHandled;
        responseCallback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ResultCallback callback = responseCallback;
        boolean[] handled = handledFlag;
        // The flag is set before the callback runs, so a second dismiss produces no second reply.
        if (!handled[0]) {
            handled[0] = true;
            try {
                JSONObject data = new JSONObject();
                data.put("change", "0");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            } catch (Exception e) {
                Logger2.onException();
            }
        }
    }
}
