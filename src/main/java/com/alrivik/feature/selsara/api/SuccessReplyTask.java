/*
 * Wraps json in FlutterResponse's success envelope {code: 0, msg: "success", data: json} and
 * passes it to result.success; ImageDownloadResult reads code and data.imagePath from this shape.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessReplyTask implements Runnable {
    public final MethodChannel.Result result;
    public final JSONObject json;

    public SuccessReplyTask(MethodChannel.Result result, JSONObject json) {
        this.result = result;
        this.json = json;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        JSONObject jSONObject = FlutterResponse.getSucResp(this.json);
        this.result.success(jSONObject);
    }
}
