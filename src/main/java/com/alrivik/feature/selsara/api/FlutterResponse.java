/*
 * Builds the JSON envelopes used in replies to Flutter: success is {code: 0, msg: "success", data}
 * and failure is {code: -1, msg}; getSuccess is the same as getSucResp.
 */
package com.alrivik.feature.selsara.api;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

/**
 * Flutter 调用native时，使用的对应回调分类
 */
public class FlutterResponse {

  public static JSONObject getError(String msg) {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("code", -1);
    jsonObject.put("msg", msg);

    return jsonObject;
  }

  /**
   * data is stored under one key as given, so a JSONObject payload nests under data instead of
   * merging into the envelope.
   */
  public static JSONObject getSucResp(@NonNull Object data) {
    JSONObject resp = new JSONObject();
    resp.put("code", 0);
    resp.put("msg", "success");
    resp.put("data", data);

    return resp;
  }

  public static JSONObject getSuccess(@NonNull Object data) {
    return getSucResp(data);
  }
}
