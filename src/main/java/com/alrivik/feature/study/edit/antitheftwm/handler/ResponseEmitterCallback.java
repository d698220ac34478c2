package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

import rx.Emitter;
import rx.Emitter2;

/**
 * Turns one API response into a single emission followed by completion; failures are not sent as
 * errors here.
 */
public final class ResponseEmitterCallback implements ValueCallback2 {

    private final Emitter2 emitter;

    public ResponseEmitterCallback(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object response) {
        Response response2 = (Response) response;
        Emitter emitter = this.emitter;
        emitter.onNext(response2);
        emitter.onComplete();
    }
}
