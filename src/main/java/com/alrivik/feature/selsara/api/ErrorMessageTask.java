/*
 * Answers a Flutter method call with a FlutterResponse.getError object built from the message
 * stored at construction. The error goes through result.success; RecognitionResultCallback uses it
 * to pass on the algorithm's own error text.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorMessageTask implements Runnable {
    public final MethodChannel.Result result;
    public final String message;

    public ErrorMessageTask(MethodChannel.Result result, String message) {
        this.result = result;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MethodChannel.Result result = this.result;
        JSONObject error = FlutterResponse.getError(this.message);
        result.success(error);
    }
}
