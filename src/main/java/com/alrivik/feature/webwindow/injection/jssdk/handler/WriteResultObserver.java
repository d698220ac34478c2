/*
 * Adapts a Boolean write-result stream to a JS reply. true sends OK with an empty object, false
 * sends UNKNOWN_ERROR with a fixed failure message, and a stream error sends UNKNOWN_ERROR with
 * the throwable's message. Completion sends nothing, so a reply depends on onNext or onError
 * firing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;

import app.jssdk.ResultCallback;

import io.reactivex.annotations.NonNull;

import org.json.JSONObject;

class WriteResultObserver extends io.reactivex.observers.DisposableObserver<Boolean> {
    final ResultCallback callback;

    WriteResultObserver(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void onNext(@NonNull Boolean bool) {
        JsResultStatus resultStatus;
        JSONObject jSONObject = new JSONObject();
        if (bool.booleanValue()) {
            resultStatus = JsResultStatus.OK;
            callback.onResult(new JSApiResult(resultStatus, jSONObject));
        } else {
            resultStatus = JsResultStatus.UNKNOWN_ERROR;
            // The fixed message is passed as plain text, not JSON.
            callback.onResult(new JSApiResult(resultStatus, "写入失败"));
        }
    }

    @Override
    public void onError(@NonNull Throwable th) {
        JsResultStatus resultStatus = JsResultStatus.UNKNOWN_ERROR;
        // getMessage() can be null, and that null goes straight into the result.
        String message = th.getMessage();
        callback.onResult(new JSApiResult(resultStatus, message));
    }

    @Override
    public void onComplete() {
    }
}
