/*
 * Reports the outcome of an image rotation back to the page. The subscription delivers an Optional
 * that may hold the rotated file. When a file is present, the original request JSON is copied,
 * pointed at the saved path and broadcast as MSG_AR_PICTURE_ROTATED, and the page then gets code
 * 0. An empty Optional or a stream error answers the page with code -2, also under the OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import io.reactivex.disposables.Disposable;
import app.jssdk.ResultCallback;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import reactive.DataObserver;
import util.optional.Optional;

import java.io.File;

import org.json.JSONObject;

/**
 * AR 拍题, 旋转图片callback
 */
class ARRotateCallback implements DataObserver {
    /**
     * The page's original request. It is copied rather than edited, so the stored arguments keep
     * their angle and image_url.
     */
    final JSONObject requestObject;
    final ResultCallback callback;
    final JSApiARHandler handler;

    ARRotateCallback(JSApiARHandler handler, JSONObject object, ResultCallback resultCallback) {
        this.requestObject = object;
        this.callback = resultCallback;
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable throwable) {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiARHandler.buildCodeObject(handler, -2));
        callback.onResult(result);
    }

    @Override
    public void onNext(Object value) {
        Optional carrierFile = (Optional) value;
        if (carrierFile.isPresent()) {
            String savePath = ((File) carrierFile.get()).getAbsolutePath();
            // 复制请求参数，写入保存路径并去掉 angle 和 image_url
            JSONObject params;
            try {
                // Round-tripping through toString gives an independent copy. If copying or editing
                // throws, the message is still dispatched, but with null params.
                params = new JSONObject(requestObject.toString());
                params.put("save_path", savePath);
                params.remove("angle");
                params.remove("image_url");
            } catch (Exception e) {
                Logger2.error("", e);
                params = null;
            }
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_AR_PICTURE_ROTATED, 0, 0, params);
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiARHandler.buildCodeObject(handler, 0));
            callback.onResult(result);
        } else {
            onError(new Throwable("rotate error"));
        }

    }
}
