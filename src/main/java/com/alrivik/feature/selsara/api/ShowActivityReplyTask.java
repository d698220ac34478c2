/*
 * Answers a show-activity query with a success envelope whose data is {show_activity}.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class ShowActivityReplyTask implements Runnable {
    public final MethodChannel.Result result;
    public final String showActivityParam;

    public ShowActivityReplyTask(String showActivityParam, MethodChannel.Result result) {
        this.showActivityParam = showActivityParam;
        this.result = result;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        JSONObject data = new JSONObject();
        String showActivityParam = this.showActivityParam;
        // A null or "1" value becomes "1" and anything else becomes "0", so "yes" or "2" both send
        // "0".
        if (showActivityParam != null && !"1".equals(showActivityParam)) {
            showActivityParam = "0";
        } else {
            showActivityParam = "1";
        }
        data.put("show_activity", showActivityParam);
        JSONObject jSONObject = FlutterResponse.getSucResp(data);
        this.result.success(jSONObject);
    }
}
