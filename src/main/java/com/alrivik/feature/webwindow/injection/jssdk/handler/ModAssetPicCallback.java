package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.ModAssetPicApi;

import rx.Emitter2;
import rx.ObservableSource;

public final class ModAssetPicCallback implements ObservableSource {
    public final JSONObject params;

    public ModAssetPicCallback(JSONObject params) {
        this.params = params;
    }

    @Override // rx.ObservableSource
    public final void subscribe(Emitter2 emitter) {
        ModAssetPicApi.request(this.params, new ResponseEmitter(emitter));
    }
}
