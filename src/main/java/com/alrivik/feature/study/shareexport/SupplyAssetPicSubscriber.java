/*
 * Connects the supply-asset-picture API to an RxJava Observable: each subscription sends the
 * stored JSON params and passes every Response on to the emitter.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.SupplyAssetPicApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.request.Response;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public final class SupplyAssetPicSubscriber implements ObservableOnSubscribe
{
    public final JSONObject params;
    
    public SupplyAssetPicSubscriber(final JSONObject params) {
        this.params = params;
    }
    
    @Override
    public final void subscribe(final ObservableEmitter emitter) {
        // Each response, successful or not, is emitted unchanged through onNext; this code emits
        // no onComplete or onError.
        final ValueCallback2<Response<AssetItem>> callback = emitter::onNext;
        SupplyAssetPicApi.request(this.params, callback);
    }
}
