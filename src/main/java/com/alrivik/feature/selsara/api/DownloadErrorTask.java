/*
 * Answers a Flutter method call with the error object that FlutterResponse.getError builds from
 * the fixed text "download error". It is delivered through result.success, not result.error.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class DownloadErrorTask implements Runnable {
    public final MethodChannel.Result result;

    public DownloadErrorTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        MethodChannel.Result result = this.result;
        JSONObject error = FlutterResponse.getError("download error");
        result.success(error);
    }
}
