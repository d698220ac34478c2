/*
 * Carries a crop request's fastjson params, its JS callback and an AtomicBoolean shared by
 * reference with whoever created it, handing them to CropPresenter as a CropCallbackHolder; the
 * class only stores them.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.crop.CropPresenter;

import jssdk.JsCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CropResultCallback implements CropPresenter.CropCallbackHolder {
    public final JSONObject params;
    public final JsCallback callback;
    public final AtomicBoolean finished;

    public CropResultCallback(JSONObject jSONObject, JsCallback jsCallback, AtomicBoolean atomicBoolean) {
        this.params = jSONObject;
        this.callback = jsCallback;
        this.finished = atomicBoolean;
    }
}
