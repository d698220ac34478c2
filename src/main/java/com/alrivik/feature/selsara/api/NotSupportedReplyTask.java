/*
 * Replies to a Flutter call with the FlutterResponse error payload "hardware not support", sent
 * through success rather than error, so the Dart side receives an ordinary map.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class NotSupportedReplyTask implements Runnable {
    public final MethodChannel.Result result;

    public NotSupportedReplyTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void run() {
        JSONObject errClassLabel = FlutterResponse.getError("hardware not support");
        result.success(errClassLabel);
    }
}
