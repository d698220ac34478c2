/*
 * Sends a map back to Flutter as a fastjson JSONObject built from it, without the FlutterResponse
 * envelope; ParamsMapCallback hands it its own HashMap.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class MapReplyTask implements Runnable {
    public final MethodChannel.Result result;
    public final Map map;

    public MapReplyTask(MethodChannel.Result result, Map map) {
        this.result = result;
        this.map = map;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        JSONObject jsonObject = new JSONObject(map);
        result.success(jsonObject);
    }
}
