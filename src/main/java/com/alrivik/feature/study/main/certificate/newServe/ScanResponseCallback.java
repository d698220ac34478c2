/*
 * Value callback that sends a received scan Response into an RxJava emitter as its one and only
 * item and then completes the stream.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

import io.reactivex.ObservableEmitter;

public final class ScanResponseCallback implements ValueCallback2 {

    public final ObservableEmitter emitter;

    public ScanResponseCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not a Response throws ClassCastException here, before anything is
        // emitted.
        Response response = (Response) obj;
        ObservableEmitter emitter = this.emitter;
        emitter.onNext(response);
        // Completing right away means a second callback would try to emit on an already finished
        // stream.
        emitter.onComplete();
    }
}
