/*
 * Adapts a reactive data stream to a JS API callback. Each emitted item is cast to
 * AIOssCallbackResponse, its data field is serialized with fastjson and sent as an OK result, and
 * an error is sent as UNKNOWN_ERROR carrying the throwable's message; subscription and completion
 * do nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ai.oss.AIOssCallbackResponse;

import app.jssdk.ResultCallback;
import io.reactivex.disposables.Disposable;
import reactive.DataObserver;

class AiOssResponseObserver implements DataObserver {
    final ResultCallback callback;

    @Override
    public void onSubscribe(Disposable d) {
    }

    AiOssResponseObserver(AiCommonJsHandler handler, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Object t) {
        // The cast throws ClassCastException if the stream emits any other type.
        AIOssCallbackResponse response = (AIOssCallbackResponse) t;
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(response.data));
        this.callback.onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage());
        this.callback.onResult(result);
    }

    @Override
    public void onComplete() {
    }
}
