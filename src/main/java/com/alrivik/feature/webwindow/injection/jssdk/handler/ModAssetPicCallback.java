/*
 * Turns ModAssetPicApi.request into an RxJava source. On each subscription, it sends the stored
 * fastjson params together with a ResponseEmitter built around that subscriber's emitter, so a
 * request is made once per subscription.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.ModAssetPicApi;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ModAssetPicCallback implements ObservableOnSubscribe {
    public final JSONObject params;

    public ModAssetPicCallback(JSONObject params) {
        this.params = params;
    }

    @Override // rx.ObservableSource
    public final void subscribe(ObservableEmitter emitter) {
        ModAssetPicApi.request(this.params, new ResponseEmitter(emitter));
    }
}
