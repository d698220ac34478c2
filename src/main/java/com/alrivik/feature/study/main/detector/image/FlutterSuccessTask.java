/*
 * When run, wraps the held JSON response with FlutterResponse.getSucResp and sends the wrapped
 * object as the success reply of a Flutter method call.
 */
package com.alrivik.feature.study.main.detector.image;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.api.FlutterResponse;

import io.flutter.plugin.common.MethodChannel;

public final class FlutterSuccessTask implements Runnable  {

    public final MethodChannel.Result result;
    public final JSONObject response;

    public FlutterSuccessTask(MethodChannel.Result result, JSONObject response) {
        this.result = result;
        this.response = response;
    }


    @Override
    public final void run() {
        // The wrapping happens at run time, so any change made to the same response object before
        // the task runs is included.
        JSONObject resp = FlutterResponse.getSucResp(response);
        result.success(resp);
    }
}
