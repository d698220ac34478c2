/*
 * Bridges the ModAssetPicApi callback into RxJava. Whatever the response code, the response is
 * emitted as the single item and the stream completes; AssetCacheApplier later judges success.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

import io.reactivex.ObservableEmitter;

public final class ResponseEmitterCallback implements ValueCallback2 {

    private final ObservableEmitter emitter;

    public ResponseEmitterCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object response) {
        Response response2 = (Response) response;
        ObservableEmitter emitter = this.emitter;
        emitter.onNext(response2);
        emitter.onComplete();
    }
}
