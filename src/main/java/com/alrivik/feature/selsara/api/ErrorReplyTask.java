/*
 * Reports a failure through result.success, not result.error. The reply is FlutterResponse's
 * {code: -1, msg} envelope, so the Dart side receives a normal result and must check code.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReplyTask implements Runnable {
    public final MethodChannel.Result result;
    public final String message;

    public ErrorReplyTask(MethodChannel.Result result, String message) {
        this.result = result;
        this.message = message;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        JSONObject jSONObject = FlutterResponse.getError(this.message);
        this.result.success(jSONObject);
    }
}
