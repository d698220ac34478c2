/*
 * Runs the given action only when permission is granted. Otherwise it sends the JS caller a
 * not-permission error, and the action never runs.
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class PermissionResultCallback implements ValueCallback<Boolean> {
    public final Runnable action;
    public final ResultCallback resultCallback;

    public PermissionResultCallback(Runnable action, ResultCallback resultCallback) {

        this.action = action;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Boolean granted) {
        // granted is unboxed here, so it must not be null.
        if (granted) {
            action.run();
        } else {
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not permission");
            resultCallback.onResult(result);
        }
    }
}
