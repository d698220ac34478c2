/*
 * Passes the given JSONObject to result.success as it is, with no envelope; a null object goes out
 * as null.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

class QueryReplyTask implements Runnable {

  final MethodChannel.Result result;
  final JSONObject object;

  QueryReplyTask(MethodChannel.Result result, JSONObject object) {
    this.result = result;
    this.object = object;
  }

  @Override
  public void run() {
    result.success(object);
  }
}
