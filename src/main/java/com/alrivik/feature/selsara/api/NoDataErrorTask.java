/*
 * Answers a Flutter method call with the "no data" error object. RecognitionResultCallback
 * schedules it when none of the detection flags it checks is set.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class NoDataErrorTask implements Runnable {
    public final MethodChannel.Result result;

    public NoDataErrorTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        MethodChannel.Result result = this.result;
        JSONObject error = FlutterResponse.getError("no data");
        result.success(error);
    }
}
