/*
 * Adapts a ResultCallback to a Flutter result. onSuccess casts the value to String and parses it
 * as JSON on the calling thread before posting the reply with ThreadManager id 2; onError posts an
 * ErrorReplyTask carrying the message but not errCode.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

class PluginResultCallback implements ResultCallback {
    final MethodChannel.Result nativeResult;

    PluginResultCallback(MethodChannel.Result result) {
        this.nativeResult = result;
    }

    @Override
    public void onSuccess(Object result) {
        JSONObject jsonObject = JSON.parseObject((String) result);
        ThreadManager.post(2, () -> {
            nativeResult.success(jsonObject);
        });
    }

    @Override
    public void onError(int errCode, String msg) {
        ThreadManager.post(2, new ErrorReplyTask(nativeResult, msg));
    }
}
