/*
 * Bridges a value callback into an RxJava observable: the received Response is emitted as the
 * single item, and the stream then completes.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

import io.reactivex.ObservableEmitter;

public final class ResponseEmitter implements ValueCallback2 {
    public final ObservableEmitter emitter;

    public ResponseEmitter(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Response response = (Response) obj;
        // onNext must come before onComplete, because items emitted after completion are ignored.
        emitter.onNext(response);
        emitter.onComplete();
    }
}
