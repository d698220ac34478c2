package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import app.jssdk.ResultCallback;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Answers the page's ai.uploadFileToOSS call with the upload's result (or its error). */
class UploadResultObserver implements Observer<AIOssCallbackResponse> {
    private final AiCommonJsHandler handler;
    private final ResultCallback callback;

    UploadResultObserver(AiCommonJsHandler handler, ResultCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(AIOssCallbackResponse response) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject(JSON.toJSONString(response))));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e == null ? "" : e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }
}
