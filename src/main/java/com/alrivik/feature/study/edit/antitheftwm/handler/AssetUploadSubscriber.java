package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.ModAssetPicApi;

import rx.Emitter2;
import rx.ObservableSource;

/**
 * Wraps the asset picture request as an observable source that emits one response and then
 * completes.
 */
public final class AssetUploadSubscriber implements ObservableSource {

    private final JSONObject requestBody;

    public AssetUploadSubscriber(JSONObject jSONObject) {
        requestBody = jSONObject;
    }

    @Override
    public final void subscribe(Emitter2 emitter) {
        ModAssetPicApi.request(requestBody, new ResponseEmitterCallback(emitter));
    }
}
