/*
 * Wraps the ModAssetPicApi request in an Observable source. The request is sent each time the
 * Observable is subscribed, and ResponseEmitterCallback emits the single response and completes.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.ModAssetPicApi;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AssetUploadSubscriber implements ObservableOnSubscribe {

    private final JSONObject requestBody;

    public AssetUploadSubscriber(JSONObject jSONObject) {
        requestBody = jSONObject;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ModAssetPicApi.request(requestBody, new ResponseEmitterCallback(emitter));
    }
}
