/*
 * Answers a Flutter method call successfully with an empty JSON object, without the code and msg
 * envelope that FlutterResponse builds.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

class EmptyReplyTask implements Runnable {

  final MethodChannel.Result result;

  EmptyReplyTask(MethodChannel.Result result) {
    this.result = result;
  }

  @Override
  public void run() {
    JSONObject jsonObject = new JSONObject();

    result.success(jsonObject);
  }
}
