/*
 * Receives a map of results and posts a MapReplyTask via ThreadManager.post(2, ...) carrying a new
 * HashMap copy, so later changes to the caller's map do not reach the reply.
 */
package com.alrivik.feature.selsara.api;

import com.ucweb.common.util.thread.ThreadManager;

import app.coroutine.MapConsumer;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class ParamsMapCallback implements MapConsumer {
    public final MethodChannel.Result result;

    public ParamsMapCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override  // app.coroutine.MapConsumer
    public final void accept(Map map) {
        HashMap t = new HashMap();
        t.putAll(map);
        ThreadManager.post(2, new MapReplyTask(this.result, t));
    }
}
